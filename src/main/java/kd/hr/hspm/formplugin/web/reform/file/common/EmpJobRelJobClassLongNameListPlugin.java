/*
 * Supplies the list column jobclasslongname, whose value is not stored on the rows. Before each
 * page is packaged, the page's row ids are used to read each job relation's job from
 * hrpi_empjobrel. JobService is then asked once for the job class long names of all distinct jobs
 * as of now, and the names are cached per row id. packageData reads that cache for every row. The
 * cache is an instance field; the page's rows are dropped from it first, and entries from earlier
 * pages remain.
 */
package kd.hr.hspm.formplugin.web.reform.file.common;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.IDataModelListener;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.concurrent.NullableConcurrentHashMap;
import kd.hr.hspm.business.infrastructure.client.job.JobService;

/**
 * 职位子类名称(长名称)
 * 平台没有长名称字段，需要调用服务提供查询接口返回该字段值
 */
public class EmpJobRelJobClassLongNameListPlugin extends AbstractListPlugin implements IDataModelListener {

    /**
     * Maps a hrpi_empjobrel row id to its long name; a row has no usable value when it has no job
     * or the service returns nothing for that job.
     */
    private Map<Long,String> jobClassLongNameMap = new NullableConcurrentHashMap();

    @Override
    public void beforePackageData(BeforePackageDataEvent e) {
        super.beforePackageData(e);
        // 获取当前页所有的员工内部任职记录ID -》 员工内部任职记录 -》 职位
        DynamicObjectCollection pageData = e.getPageData();
        List<Long> primaryKeys = pageData.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList());
        primaryKeys.forEach(jobClassLongNameMap::remove);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empjobrel");
        DynamicObject[] dbData = serviceHelper.queryOriginalArray("id,job.id", new QFilter[]{new QFilter("id", "in", primaryKeys)});
        // The keys are the queried ids themselves, so no two results share a key and toMap has no
        // duplicates to reject.
        Map<Long, Long> pkJobIdMap = Arrays.stream(dbData).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getLong("job.id")));
        // Id 0 marks a row without a job; distinct makes each job appear in the service call only
        // once.
        List<Long> jobIds = pkJobIdMap.values().stream()
                .filter(id -> id!=0)
                .distinct()
                .collect(Collectors.toList());
        // 如果无相关职位，直接返回
        if (jobIds.isEmpty()){
            return;
        }
        // 调用Job服务 查询职位子类长名称
        Map<Long, String> jobClassLongNameResult = JobService.getInstance().querySelectJobClass(jobIds, new Date());
        // 返回自定义职位子类长名称Map 放到缓存 以供自定义当前行设置使用
        for (Map.Entry<Long, Long> entry : pkJobIdMap.entrySet()) {
            Long pkId = entry.getKey();
            Long jobId = entry.getValue();
            // Rows without a job get no cache entry, so their cell keeps its default value.
            if (jobId!=null && jobId != 0L){
                jobClassLongNameMap.put(pkId,jobClassLongNameResult.get(jobId));
            }
        }
    }

    @Override
    public void packageData(PackageDataEvent e) {
        if (!HRStringUtils.equals(e.getColKey(),"jobclasslongname")){
            return;
        }
        long rowDataId = e.getRowData().getLong("id");
        String jobClassLongName = jobClassLongNameMap.get(rowDataId);
        // A missing or empty name leaves the cell's default formatting in place.
        if (HRStringUtils.isNotEmpty(jobClassLongName)){
            e.setFormatValue(jobClassLongName);
        }
    }
}
