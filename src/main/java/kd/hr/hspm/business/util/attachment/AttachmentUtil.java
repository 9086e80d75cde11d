/*
 * Helpers of the person attachment pages: the development configuration values (hrpi_devparamconfig, by business
 * key), the attachment panels and the fields of an entity (from its metadata), the employee model configuration of
 * an entity (hrpi_employeemodelconfig), opening a form or a list from a view, starting a background task with its
 * progress form (hspm_attachmnetuploadtask), and saving attachment import and export records (hspm_attachmentrecord).
 */
package kd.hr.hspm.business.util.attachment;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.form.JobFormInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.common.entity.attachment.AttachmentRecordInfo;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordStatusEnum;
import kd.hrmp.hrpi.common.constants.dto.EmployeeModelConfigDTO;

public final class AttachmentUtil {

    private static final HRBaseServiceHelper DEV_CONFIG_HELPER = new HRBaseServiceHelper("hrpi_devparamconfig");
    private static final HRBaseServiceHelper EMPLOYEE_MODEL_CONFIG_HELPER = new HRBaseServiceHelper("hrpi_employeemodelconfig");
    private static final HRBaseServiceHelper RECORD_HELPER = new HRBaseServiceHelper("hspm_attachmentrecord");
    /** The progress form that starts and follows a background task. */
    private static final String TASK_PROGRESS_FORM = "hspm_attachmnetuploadtask";
    /** A base-data field is offered by the path of its text, such as "adminorg.name". */
    private static final String NAME_SUFFIX = ".name";

    private AttachmentUtil() {
    }

    /**
     * The large business value of a development configuration key, such as a comma-separated list.
     *
     * @return the value, or "" when the key is not configured
     */
    public static String queryDevConfigLargeBusinessValueTag(String businessKey) {
        DynamicObject config = DEV_CONFIG_HELPER.queryOriginalOne("largebusinessvalue_tag", new QFilter("businesskey", "=", businessKey));
        return config == null || config.getString("largebusinessvalue_tag") == null ? "" : config.getString("largebusinessvalue_tag");
    }

    /**
     * The attachment panels of an entity: panel number to panel name, in the order of its metadata.
     */
    public static Map<String, String> getAttachmentNumberMap(String entityNumber) {
        Map<String, String> attachmentNumberMap = new LinkedHashMap<>();
        EntityMetadataCache.getDataEntityType(entityNumber).getFields().forEach((key, prop) -> {
            if (prop instanceof AttachmentProp) {
                attachmentNumberMap.put(key, prop.getDisplayName().getLocaleValue());
            }
        });
        return attachmentNumberMap;
    }

    /**
     * The fields of an entity other than its attachment panels: field number to field name, in the order of its
     * metadata; a base-data field is numbered by the path of its text ("adminorg.name").
     */
    public static Map<String, String> getFieldNumberMap(String entityNumber) {
        Map<String, String> fieldNumberMap = new LinkedHashMap<>();
        EntityMetadataCache.getDataEntityType(entityNumber).getFields().forEach((key, prop) -> {
            if (prop instanceof BasedataProp) {
                fieldNumberMap.put(key + NAME_SUFFIX, prop.getDisplayName().getLocaleValue());
            } else if (!(prop instanceof AttachmentProp)) {
                fieldNumberMap.put(key, prop.getDisplayName().getLocaleValue());
            }
        });
        return fieldNumberMap;
    }

    /**
     * The field key behind a field number of getFieldNumberMap: "adminorg.name" gives "adminorg".
     */
    public static String getRealFieldNumber(String fieldNumber) {
        return fieldNumber != null && fieldNumber.endsWith(NAME_SUFFIX)
                ? fieldNumber.substring(0, fieldNumber.length() - NAME_SUFFIX.length()) : fieldNumber;
    }

    /**
     * A field of an entity by its key, or null.
     */
    public static IDataEntityProperty getFieldProp(String entityNumber, String fieldNumber) {
        return EntityMetadataCache.getDataEntityType(entityNumber).getFields().get(fieldNumber);
    }

    /**
     * The employee model configuration of an entity, or null when it has none.
     */
    public static EmployeeModelConfigDTO getEmployeeApType(String entityNumber) {
        DynamicObject config = EMPLOYEE_MODEL_CONFIG_HELPER.queryOriginalOne("entitynumber,employeemodel,employeefield,assignmentfield",
                new QFilter("entitynumber", "=", entityNumber));
        if (config == null) {
            return null;
        }
        EmployeeModelConfigDTO dto = new EmployeeModelConfigDTO();
        dto.setEntityNumber(entityNumber);
        dto.setEmployeeModel(config.getString("employeemodel"));
        dto.setEmployeeField(config.getString("employeefield"));
        dto.setAssignmentField(config.getString("assignmentfield"));
        return dto;
    }

    /**
     * Opens a form from a view.
     *
     * @param formId   the form
     * @param params   its custom parameters
     * @param showType how it is shown
     * @param view     the view that opens it
     * @param caption  its caption; blank keeps the form's own
     */
    public static void showForm(String formId, Map<String, Object> params, ShowType showType, IFormView view, String caption) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getCustomParams().putAll(params);
        parameter.getOpenStyle().setShowType(showType);
        if (StringUtils.isNotBlank(caption)) {
            parameter.setCaption(caption);
        }
        view.showForm(parameter);
    }

    /**
     * Opens the list of a bill form from a view.
     */
    public static void showList(String billFormId, ShowType showType, IFormView view) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(billFormId);
        parameter.getOpenStyle().setShowType(showType);
        view.showForm(parameter);
    }

    /**
     * The business value of a development configuration key.
     *
     * @return the value, or null when the key is not configured
     */
    public static String queryDevConfigBusinessValue(String businessKey) {
        DynamicObject config = DEV_CONFIG_HELPER.queryOriginalOne("businessvalue", new QFilter("businesskey", "=", businessKey));
        return config == null ? null : config.getString("businessvalue");
    }

    /**
     * The extension of a file name, the text after its last dot as it is written; "" when it has none.
     */
    public static String getFileExtension(String fileName) {
        return fileName == null || fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.') + 1);
    }

    /**
     * Starts a background task from a view: opens the modal progress form with the job, which dispatches the task and
     * follows it; when the progress form closes, the callback gets the task's result.
     *
     * @param view          the view that starts the task
     * @param params        the task's parameters
     * @param closeCallBack the callback when the progress form closes
     * @param appId         the app the task runs for
     * @param taskClassName the task class
     * @param clickClassName the class told when the task's notice is clicked
     * @param caption       the progress form's caption
     * @param canBackground whether the task may be sent to the background
     * @param canStop       whether the task may be stopped
     */
    public static void dispatcher(IFormView view, Map<String, Object> params, CloseCallBack closeCallBack, String appId, String taskClassName,
            String clickClassName, String caption, boolean canBackground, boolean canStop) {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId(appId);
        jobInfo.setName(caption);
        jobInfo.setTaskClassname(taskClassName);
        jobInfo.setParams(params);
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        jobFormInfo.setCaption(caption);
        jobFormInfo.setCanBackground(canBackground);
        jobFormInfo.setCanStop(canStop);
        jobFormInfo.setClickClassName(clickClassName);
        jobFormInfo.setCloseCallBack(closeCallBack);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(TASK_PROGRESS_FORM);
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("sch_clientjobinfo", SerializationUtils.toJsonString(jobFormInfo));
        parameter.setCloseCallBack(closeCallBack);
        view.showForm(parameter);
    }

    /**
     * Ends a batch import or export: saves its record, terminated when it was stopped and completed otherwise, with the
     * rows it ran on.
     *
     * @return the run's counts, successCount and failCount, as the pages show them
     */
    public static Map<String, Integer> finishBatchRecord(String recordId, Date start, boolean stopped, String logType,
            int successCount, List<Map<String, Object>> entries) {
        int failCount = entries.size() - successCount;
        AttachmentRecordInfo recordInfo = new AttachmentRecordInfo(successCount, failCount,
                (stopped ? AttachmentRecordStatusEnum.TERMINATED : AttachmentRecordStatusEnum.COMPLETED).getCode(), start, new Date(),
                logType, entries);
        recordInfo.setId(recordId);
        saveAttachmentRecord(recordInfo);
        Map<String, Integer> countMap = new HashMap<>();
        countMap.put("successCount", successCount);
        countMap.put("failCount", failCount);
        return countMap;
    }

    /**
     * Saves an attachment import or export record. Without an id (or with one no record has) a new record is saved;
     * with the id of a record, that record takes the new status and end time, and its counts and entries grow by those
     * given.
     *
     * @return the record's id
     */
    public static String saveAttachmentRecord(AttachmentRecordInfo recordInfo) {
        DynamicObject record = StringUtils.isBlank(recordInfo.getId()) ? null : RECORD_HELPER.queryOne(Long.valueOf(recordInfo.getId()));
        if (record == null) {
            record = new DynamicObject();
            record.set("logtype", recordInfo.getLogType());
            record.set("starttime", recordInfo.getStartTime());
            record.set("creator_id", RequestContext.get().getCurrUserId());
        }
        record.set("status", recordInfo.getStatus());
        record.set("endtime", recordInfo.getEndTime());
        record.set("successcount", record.getInt("successcount") + recordInfo.getSuccessCount());
        record.set("failcount", record.getInt("failcount") + recordInfo.getFailCount());
        for (Map<String, Object> entry : recordInfo.getEntries()) {
            DynamicObject row = record.getDynamicObjectCollection("entryentity").addNew();
            row.set("employee_id", entry.get("employee"));
            row.set("attachmentname", entry.get("attachmentname"));
            row.set("result", entry.get("result"));
            row.set("reason", entry.get("reason"));
        }
        RECORD_HELPER.save(new DynamicObject[]{record});
        return record.getString("id");
    }
}
