/*
 * Background task of the batch attachment export page: for each person of the page's grid, gathers the managed
 * attachments (hspm_attachmentmanage) of the chosen attachment types and writes their files into one zip, each
 * named by the page's naming rule (fixed text, the person field's value, the attachment type's name, today in the
 * row's date format, joined by the rule's separator) with its own extension. A person without such attachments, or
 * with a file the file service does not have, fails. The export record (hspm_attachmentrecord) is saved as running
 * when the task starts, so that a stop can close it, and is completed with an entry per person at the end. The
 * hspm app cache gets, under keys ending in the page id, the record id, the zip's path, whether any file was
 * exported, and the counts as json.
 */
package kd.hr.hspm.business.application.task.attachment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hspm.business.util.attachment.AttachmentUtil;
import kd.hr.hspm.common.entity.attachment.AttachmentRecordInfo;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordLogTypeEnum;
import kd.hr.hspm.common.enums.attachment.AttachmentRecordStatusEnum;

public class AttachmentBatchExportTask extends AbstractTask {

    private static final String SUCCESS = "1";
    private static final String FAIL = "2";

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        IHRAppCache cache = HRAppCache.get("hspm");
        String pageId = (String) params.get("pageId");
        cache.put("taskStop_" + pageId, String.valueOf(false));
        IDataModel model = SessionManager.getCurrent().getView(pageId).getModel();
        Date start = new Date();
        String recordId = AttachmentUtil.saveAttachmentRecord(new AttachmentRecordInfo(0, 0, AttachmentRecordStatusEnum.RUNNING.getCode(),
                start, null, AttachmentRecordLogTypeEnum.EXPORT.getCode(), new ArrayList<>()));
        cache.put("attachmentexportid_" + pageId, recordId);
        Set<Object> typeIds = new HashSet<>();
        for (DynamicObject type : model.getDataEntity().getDynamicObjectCollection("attachmenttype")) {
            typeIds.add(type.get("fbasedataid_id"));
        }
        Object ruleValue = model.getValue("attachmentnamerule");
        DynamicObject rule = ruleValue == null ? null : new HRBaseServiceHelper("hspm_attachmentnamerule").queryOne(((DynamicObject) ruleValue).getPkValue());
        DynamicObjectCollection rows = model.getEntryEntity("attachmententity");
        FileService fileService = FileServiceFactory.getAttachmentFileService();
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        Set<String> entryNames = new HashSet<>();
        List<Map<String, Object>> entries = new ArrayList<>();
        int successCount = 0;
        boolean stopped = false;
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            for (int i = 0; i < rows.size(); i++) {
                if (isStop()) {
                    stopped = true;
                    break;
                }
                DynamicObject employee = new HRBaseServiceHelper("hrpi_employee").queryOne(rows.get(i).get("employee_id"));
                feedbackProgress(i * 100 / rows.size(), employee == null ? null : employee.getString("name"), null);
                String reason = employee == null ? ResManager.loadKDString("没有人员。", "AttachmentBatchExportTask_0", "hr-hspm-business")
                        : export(zip, entryNames, fileService, rule, employee, typeIds);
                if (reason == null) {
                    successCount++;
                }
                Map<String, Object> entry = new HashMap<>();
                entry.put("employee", employee == null ? null : employee.getPkValue());
                entry.put("result", reason == null ? SUCCESS : FAIL);
                entry.put("reason", reason);
                entries.add(entry);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!entryNames.isEmpty()) {
            String path = "/tempfile/attachmentexport/" + UUID.randomUUID() + "/attachments.zip";
            cache.put("zipTempUrl_" + pageId, fileService.upload(new FileItem("attachments.zip", path, new ByteArrayInputStream(zipBytes.toByteArray()))));
        }
        Map<String, Integer> exportCountMap = AttachmentUtil.finishBatchRecord(recordId, start, stopped,
                AttachmentRecordLogTypeEnum.EXPORT.getCode(), successCount, entries);
        cache.put("exportCountMap_" + pageId, SerializationUtils.toJsonString(exportCountMap));
        cache.put("exportResult_" + pageId, String.valueOf(!entryNames.isEmpty()));
    }

    /**
     * Writes a person's attachments of the chosen types into the zip.
     *
     * @return null when every one was written, else why not
     */
    private static String export(ZipOutputStream zip, Set<String> entryNames, FileService fileService, DynamicObject rule,
            DynamicObject employee, Set<Object> typeIds) throws IOException {
        DynamicObject[] attachments = new HRBaseServiceHelper("hspm_attachmentmanage").query("attachtype,attachmentname,attachmentfield,attachment,attachmenturl",
                new QFilter[]{new QFilter("employee.id", "=", employee.getPkValue()), new QFilter("attachtype.id", "in", typeIds)});
        if (attachments.length == 0) {
            return ResManager.loadKDString("没有所选分类的附件。", "AttachmentBatchExportTask_1", "hr-hspm-business");
        }
        for (DynamicObject attachment : attachments) {
            String url = StringUtils.isNotEmpty(attachment.getString("attachmentfield.url")) ? attachment.getString("attachmentfield.url")
                    : StringUtils.isNotEmpty(attachment.getString("attachment.ffileid")) ? attachment.getString("attachment.ffileid")
                    : attachment.getString("attachmenturl");
            if (!fileService.exists(url)) {
                return String.format(ResManager.loadKDString("附件%s的文件不存在。", "AttachmentBatchExportTask_2", "hr-hspm-business"),
                        attachment.getString("attachmentname"));
            }
            String extension = AttachmentUtil.getFileExtension(url);
            String name = fileName(rule, employee, attachment) + (extension.isEmpty() ? "" : "." + extension);
            String entryName = name;
            for (int copy = 2; !entryNames.add(entryName); copy++) {
                entryName = name.replaceFirst("(\\.[^.]*)?$", "(" + copy + ")$1");
            }
            zip.putNextEntry(new ZipEntry(entryName));
            try (InputStream in = fileService.getInputStream(url)) {
                byte[] buffer = new byte[8192];
                for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                    zip.write(buffer, 0, read);
                }
            }
            zip.closeEntry();
        }
        return null;
    }

    /** The file name the rule gives an attachment of a person; without a rule, the attachment's own name. */
    private static String fileName(DynamicObject rule, DynamicObject employee, DynamicObject attachment) {
        if (rule == null) {
            String own = attachment.getString("attachmentname");
            return own != null && own.contains(".") ? own.substring(0, own.lastIndexOf('.')) : own;
        }
        List<String> pieces = new ArrayList<>();
        for (DynamicObject row : rule.getDynamicObjectCollection("ruleentity")) {
            String type = row.getString("attributetype");
            if ("1".equals(type)) {
                pieces.add(row.getString("fixval"));
            } else if ("2".equals(type) && row.getDynamicObject("personfield") != null) {
                pieces.add(employee.getString(row.getString("personfield.fieldnumber")));
            } else if ("3".equals(type)) {
                DynamicObject attType = new HRBaseServiceHelper("hspm_attachmenttype").queryOne(attachment.get("attachtype_id"));
                pieces.add(attType == null ? null : attType.getString("name"));
            } else if ("4".equals(type)) {
                pieces.add(new SimpleDateFormat(row.getString("format")).format(new Date()));
            }
        }
        return String.join(rule.getString("splitsign"), pieces);
    }
}
