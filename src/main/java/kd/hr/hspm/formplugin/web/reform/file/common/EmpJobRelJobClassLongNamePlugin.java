/*
 * Fills the form field jobclasslongname, which the platform does not store, by asking JobService
 * for the current job's long name as of now. This runs once after data binding and again whenever
 * job changes.
 */
package kd.hr.hspm.formplugin.web.reform.file.common;

import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.infrastructure.client.job.JobService;

/**
 * 职位子类名称(长名称)
 * 平台没有长名称字段，需要调用服务提供查询接口返回该字段值
 */
public class EmpJobRelJobClassLongNamePlugin extends AbstractFormPlugin {
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        setJobClassLongName();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        if (HRStringUtils.equals(e.getProperty().getName(),"job")){
            setJobClassLongName();
        }
    }

    private void setJobClassLongName(){
        // 获取职位ID
        long jobId = getModel().getDataEntity().getLong("job.id");
        // Id 0 means no job is set, so the field is cleared and the service is not called.
        if (jobId == 0){
            getModel().setValue("jobclasslongname",null);
            return;
        }
        Map<Long, String> jobClassLongNameMap = JobService.getInstance().querySelectJobClass(Collections.singletonList(jobId), new Date());
        // If the service has no entry for the job, the field is set to null.
        getModel().setValue("jobclasslongname",jobClassLongNameMap.get(jobId));
    }
}
