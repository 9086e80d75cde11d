/*
 * Background task of the attachment upload page: matches each uploaded file to a person and an attachment type by
 * the page's naming rule (the file name, less its extension, split by the rule's separator, one piece per rule
 * row: fixed text, a person field, the attachment type's name, a date in the row's format, or any text). A file
 * matches when every piece fits and the person fields find exactly one employee. The matched files, the counts and
 * the upload record (hspm_attachmentrecord, with an entry per file) go to the hspm app cache for the page. The
 * upload info kept in the cache while the task runs is removed when the user stops it; the task then stops too.
 */
package kd.hr.hspm.business.application.task.attachment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hspm.business.util.attachment.AttachmentUtil;
import kd.hr.hspm.common.entity.attachment.AttachmentRecordInfo;
import kd.hr.hspm.common.entity.attachment.AttachmentUploadFileNameAndAttTypeInfo;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordLogTypeEnum;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordStatusEnum;

public class AttachmentTask extends AbstractTask {

    /** The files being uploaded, kept under this key and the page id while the task runs; a stop removes it. */
    private static final String UPLOAD_INFO_KEY = "hspm_Region_attachmentUploadInfo";
    private static final String SUCCESS = "1";
    private static final String FAIL = "2";

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        IHRAppCache cache = HRAppCache.get("hspm");
        String pageId = (String) params.get("viewPageId");
        cache.put("taskStop_" + pageId, String.valueOf(false));
        List<?> urls = (List<?>) params.get("urls");
        List<?> names = (List<?>) params.get("names");
        cache.put(UPLOAD_INFO_KEY + "_" + pageId, SerializationUtils.toJsonString(names));
        Object ruleValue = SessionManager.getCurrent().getView(pageId).getModel().getValue("attachmentnamerule");
        DynamicObject rule = ruleValue == null ? null : new HRBaseServiceHelper("hspm_attachmentnamerule").queryOne(((DynamicObject) ruleValue).getPkValue());
        Date start = new Date();
        List<String> infoList = new ArrayList<>();
        List<Map<String, Object>> entries = new ArrayList<>();
        boolean stopped = false;
        for (int i = 0; i < urls.size(); i++) {
            if (isStop() || cache.get(UPLOAD_INFO_KEY + "_" + pageId, String.class) == null) {
                stopped = true;
                break;
            }
            String fileName = String.valueOf(names.get(i));
            feedbackProgress(i * 100 / urls.size(), fileName, null);
            AttachmentUploadFileNameAndAttTypeInfo info = new AttachmentUploadFileNameAndAttTypeInfo();
            info.setFileUrl(String.valueOf(urls.get(i)));
            info.setFileName(fileName);
            info.setFileNameExtension(AttachmentUtil.getFileExtension(fileName));
            String reason = match(rule, fileName, info);
            Map<String, Object> entry = new HashMap<>();
            entry.put("employee", info.getEmpId());
            entry.put("attachmentname", fileName);
            entry.put("result", reason == null ? SUCCESS : FAIL);
            entry.put("reason", reason);
            entries.add(entry);
            if (reason == null) {
                infoList.add(SerializationUtils.toJsonString(info));
            }
        }
        int successCount = infoList.size();
        int failCount = entries.size() - successCount;
        AttachmentRecordInfo recordInfo = new AttachmentRecordInfo(successCount, failCount,
                (stopped ? AttachmentRecordStatusEnum.TERMINATED : AttachmentRecordStatusEnum.COMPLETED).getCode(), start, new Date(),
                AttachmentRecordLogTypeEnum.IMPORT.getCode(), entries);
        recordInfo.setId((String) params.get("attachmentrecordid"));
        String recordId = AttachmentUtil.saveAttachmentRecord(recordInfo);
        cache.put("hspm_Region_attachmentUploadFileNameAndAttTypeInfo_" + pageId, infoList);
        Map<String, Object> tipInfo = new HashMap<>();
        tipInfo.put("successCount", successCount);
        tipInfo.put("failCount", failCount);
        tipInfo.put("attachmentrecordid", recordId);
        cache.put("hspm_Region_showTipInfo_" + pageId, tipInfo);
        cache.remove(UPLOAD_INFO_KEY + "_" + pageId);
    }

    /**
     * Matches a file name to a person and an attachment type by the rule and fills them into the info.
     *
     * @return null when it matches, else why not
     */
    private static String match(DynamicObject rule, String fileName, AttachmentUploadFileNameAndAttTypeInfo info) {
        if (rule == null) {
            return ResManager.loadKDString("请选择命名规则。", "AttachmentTask_0", "hr-hspm-business");
        }
        String extension = info.getFileNameExtension();
        String baseName = extension.isEmpty() ? fileName : fileName.substring(0, fileName.length() - extension.length() - 1);
        String[] pieces = baseName.split(Pattern.quote(rule.getString("splitsign")), -1);
        DynamicObjectCollection rows = rule.getDynamicObjectCollection("ruleentity");
        if (pieces.length != rows.size()) {
            return ResManager.loadKDString("文件名与命名规则不符。", "AttachmentTask_1", "hr-hspm-business");
        }
        QFilter employeeFilter = null;
        for (int i = 0; i < rows.size(); i++) {
            DynamicObject row = rows.get(i);
            String piece = pieces[i];
            String type = row.getString("attributetype");
            if ("1".equals(type) && !piece.equals(row.getString("fixval"))) {
                return ResManager.loadKDString("文件名与命名规则不符。", "AttachmentTask_1", "hr-hspm-business");
            } else if ("2".equals(type) && row.getDynamicObject("personfield") != null) {
                QFilter filter = new QFilter(row.getString("personfield.fieldnumber"), "=", piece);
                employeeFilter = employeeFilter == null ? filter : employeeFilter.and(filter);
            } else if ("3".equals(type)) {
                DynamicObject attType = new HRBaseServiceHelper("hspm_attachmenttype").queryOriginalOne("id",
                        new QFilter("name", "=", piece).and("enable", "=", "1"));
                if (attType == null) {
                    return String.format(ResManager.loadKDString("附件分类%s不存在。", "AttachmentTask_2", "hr-hspm-business"), piece);
                }
                info.setAttTypeId(attType.getLong("id"));
            } else if ("4".equals(type) && !isDate(piece, row.getString("format"))) {
                return ResManager.loadKDString("文件名中的日期与命名规则不符。", "AttachmentTask_3", "hr-hspm-business");
            }
        }
        if (employeeFilter == null || info.getAttTypeId() == null) {
            return ResManager.loadKDString("命名规则缺少人员字段或附件分类。", "AttachmentTask_4", "hr-hspm-business");
        }
        DynamicObject[] employees = new HRBaseServiceHelper("hrpi_employee").query("id", new QFilter[]{employeeFilter});
        if (employees.length != 1) {
            return ResManager.loadKDString(employees.length == 0 ? "找不到文件名对应的人员。" : "文件名对应多个人员。",
                    employees.length == 0 ? "AttachmentTask_5" : "AttachmentTask_6", "hr-hspm-business");
        }
        info.setEmpId(employees[0].getLong("id"));
        DynamicObject empPosOrgRel = new HRBaseServiceHelper("hrpi_empposorgrel").queryOriginalOne("id,adminorg,assignment",
                new QFilter("employee.id", "=", info.getEmpId()).and("isprimary", "=", true).and("isseqlatestrecord", "=", true));
        if (empPosOrgRel != null) {
            info.setEmpPosorgrelId(empPosOrgRel.getLong("id"));
            info.setAdminOrgId(empPosOrgRel.getLong("adminorg.id"));
            info.setAssignmentId(empPosOrgRel.getLong("assignment.id"));
        }
        return null;
    }

    private static boolean isDate(String text, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format == null ? "" : format);
        dateFormat.setLenient(false);
        try {
            return dateFormat.format(dateFormat.parse(text)).equals(text);
        } catch (ParseException | IllegalArgumentException e) {
            return false;
        }
    }
}
