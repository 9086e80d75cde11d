/*
 * The job module as the personnel file sees it: the long name of each job's job class, the names
 * of the class and the classes above it from the top down, joined with "_". Jobs are the "job"
 * rows ({id, jobclass, startdate, enddate}), classes the "jobclass" rows ({id, name, parent}).
 */
package kd.hr.hspm.business.infrastructure.client.job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class JobService {

    private static final JobService INSTANCE = new JobService();

    private JobService() {
    }

    public static JobService getInstance() {
        return INSTANCE;
    }

    /** The job class long name of each job in effect on the date, by job id; jobs not in effect or without a class are left out. */
    public Map<Long, String> querySelectJobClass(List<Long> jobIds, Date date) {
        HRBaseServiceHelper classHelper = new HRBaseServiceHelper("jobclass");
        Map<Long, String> longNames = new HashMap<>();
        for (DynamicObject job : new HRBaseServiceHelper("job").query("id,jobclass", new QFilter[]{new QFilter("id", "in", jobIds)})) {
            boolean inEffect = (job.getDate("startdate") == null || !job.getDate("startdate").after(date))
                    && (job.getDate("enddate") == null || !job.getDate("enddate").before(date));
            List<String> names = new ArrayList<>();
            for (DynamicObject jobClass = inEffect ? classHelper.queryOne(job.getLong("jobclass.id")) : null; jobClass != null;
                    jobClass = jobClass.getLong("parent.id") == 0L ? null : classHelper.queryOne(jobClass.getLong("parent.id"))) {
                names.add(jobClass.getString("name"));
            }
            if (!names.isEmpty()) {
                Collections.reverse(names);
                longNames.put(job.getLong("id"), String.join("_", names));
            }
        }
        return longNames;
    }
}
