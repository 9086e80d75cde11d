/*
 * AI recognition of certificates over the recognition records kept per file (hspm_airecognition:
 * employee, entityname, dataid, certtype, attachment, url, and once recognized result "1" when the
 * recognized content matches what was entered, and message). A file handed over gets a record
 * waiting for its result; a file already handed over is not handed over again. The approval form
 * shows the results in its "aiaudit" area: the "airesult" label of the result panel, opened with
 * "open"; a certificate form shows those of its record in the same label, its result panel opened.
 * The files a form hands over are kept in its page cache, under the key that the page cache holds
 * as "airesult_cachekey", for the save to take along; images and the files of an attachment panel
 * handed over get a record under that key ("cachekey") with the kind of image ("aitype").
 */
package kd.hr.hspm.business.domain.airecognition.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Label;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domain.airecognition.service.ICetAiRecognitionDomainService;
import kd.hr.hspm.common.enums.CertAiRecognitionTypeEnum;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;

public class CetAiRecognitionDomainServiceImpl implements ICetAiRecognitionDomainService {

    private static final HRBaseServiceHelper RECOGNITION_HELPER = new HRBaseServiceHelper("hspm_airecognition");

    @Override
    public void aiAudit(IFormView view, Long employeeId, DynamicObjectCollection entryRows) {
        List<DynamicObject> fileRows = entryRows.stream().filter(row -> {
            FieldTypeEnum type = FieldTypeEnum.geCodeByFieldType(row.getString("fieldtype"));
            return (type == FieldTypeEnum.ATTACHMENT || type == FieldTypeEnum.PICTURE) && row.getString("newvalue") != null;
        }).collect(Collectors.toList());
        Set<Long> dataIds = fileRows.stream().map(row -> row.getLong("dataid")).collect(Collectors.toSet());
        if (dataIds.isEmpty()) {
            return;
        }
        // records of files still waiting for their result are left out
        DynamicObject[] results = Arrays.stream(RECOGNITION_HELPER.query("entityname,dataid,result,message", new QFilter[]{
            new QFilter("employee", "=", employeeId), new QFilter("dataid", "in", dataIds)}))
            .filter(result -> result.getString("result") != null).toArray(DynamicObject[]::new);
        if (results.length == 0) {
            return;
        }
        // each file whose recognized content differs from what was entered gives a line
        List<String> lines = new ArrayList<>();
        for (DynamicObject row : fileRows) {
            for (DynamicObject result : results) {
                if (result.getLong("dataid") == row.getLong("dataid") && !"1".equals(result.getString("result"))
                        && result.getString("entityname").equals(row.getString("entityname"))) {
                    lines.add(row.getString("displayname") + ": " + result.getString("message"));
                }
            }
        }
        Label label = view.getControl("airesult");
        label.setText(lines.isEmpty() ? ResManager.loadKDString("AI识别结果与填写的信息一致。",
                "CetAiRecognitionDomainServiceImpl_0", "hr-hspm-business") : String.join("\n", lines));
        view.setVisible(Boolean.TRUE, "aiaudit", "open");
    }

    @Override
    public void aiRecognitionByAttachmentField(DynamicObjectCollection certRows, IFormView view) {
        DynamicObject record = view.getModel().getDataEntity();
        int handed = 0;
        for (DynamicObject certRow : certRows) {
            for (DynamicObject file : certRow.getDynamicObjectCollection("attachmentfield")) {
                DynamicObject attachment = file.getDynamicObject("fbasedataid");
                if (attachment == null || RECOGNITION_HELPER.query("id",
                        new QFilter[]{new QFilter("attachment", "=", attachment.getLong("id"))}).length > 0) {
                    continue;
                }
                DynamicObject recognition = RECOGNITION_HELPER.generateEmptyDynamicObject();
                recognition.set("employee", record.get("employee"));
                recognition.set("entityname", view.getEntityId());
                recognition.set("dataid", record.getLong("id"));
                recognition.set("certtype", certRow.get("certtype"));
                recognition.set("attachment", attachment.getLong("id"));
                recognition.set("url", attachment.getString("url"));
                RECOGNITION_HELPER.save(new DynamicObject[]{recognition});
                handed++;
            }
        }
        if (handed > 0) {
            view.showTipNotification(ResManager.loadKDString("证件附件已提交AI识别。", "CetAiRecognitionDomainServiceImpl_1", "hr-hspm-business"));
        }
    }

    @Override
    public void showAiTipByDataId(Long dataId, IFormView view) {
        DynamicObject[] results = Arrays.stream(RECOGNITION_HELPER.query("result,message", new QFilter[]{
            new QFilter("entityname", "=", view.getEntityId()), new QFilter("dataid", "=", dataId)}))
            .filter(result -> result.getString("result") != null).toArray(DynamicObject[]::new);
        if (results.length == 0) {
            return;
        }
        List<String> lines = Arrays.stream(results).filter(result -> !"1".equals(result.getString("result")))
            .map(result -> result.getString("message")).collect(Collectors.toList());
        Label label = view.getControl("airesult");
        label.setText(lines.isEmpty() ? ResManager.loadKDString("AI识别结果与填写的信息一致。",
                "CetAiRecognitionDomainServiceImpl_0", "hr-hspm-business") : String.join("\n", lines));
        view.setVisible(Boolean.TRUE, "airesultpanel", "close");
    }

    @Override
    public void aiRecognitionByImage(String url, IFormView view, CertAiRecognitionTypeEnum type) {
        // a cleared picture comes as empty text or as the text of null
        if (url == null || url.isEmpty() || "null".equals(url)) {
            return;
        }
        hand(url, view, type);
        view.showTipNotification(ResManager.loadKDString("证件附件已提交AI识别。", "CetAiRecognitionDomainServiceImpl_1", "hr-hspm-business"));
    }

    @Override
    public void aiRecognitionByAttachmentFlex(Object[] urls, IFormView view, CertAiRecognitionTypeEnum type, String mode) {
        if ("remove".equals(mode)) {
            for (Object url : urls) {
                for (DynamicObject waiting : RECOGNITION_HELPER.query("id", new QFilter[]{new QFilter("cachekey", "=", cacheKey(view)),
                        new QFilter("url", "=", String.valueOf(url)), new QFilter("result", "is null", null)})) {
                    RECOGNITION_HELPER.deleteOne(waiting.getPkValue());
                }
            }
            return;
        }
        for (Object url : urls) {
            hand(String.valueOf(url), view, type);
        }
        if (urls.length > 0) {
            view.showTipNotification(ResManager.loadKDString("证件附件已提交AI识别。", "CetAiRecognitionDomainServiceImpl_1", "hr-hspm-business"));
        }
    }

    /** A record waiting for the result of a file of the form's record, under the key of the form's page. */
    private static void hand(String url, IFormView view, CertAiRecognitionTypeEnum type) {
        DynamicObject record = view.getModel().getDataEntity();
        DynamicObject recognition = RECOGNITION_HELPER.generateEmptyDynamicObject();
        recognition.set("employee", record.get("employee"));
        recognition.set("entityname", view.getEntityId());
        recognition.set("dataid", record.getLong("id"));
        recognition.set("cachekey", cacheKey(view));
        recognition.set("aitype", type.name());
        recognition.set("url", url);
        RECOGNITION_HELPER.save(new DynamicObject[]{recognition});
    }

    /** The key of the form's page that its files are handed over under, kept in its page cache. */
    private static String cacheKey(IFormView view) {
        String key = view.getPageCache().get("airesult_cachekey");
        if (key == null) {
            key = "airesult_" + view.getPageId();
            view.getPageCache().put("airesult_cachekey", key);
        }
        return key;
    }

    @Override
    public void aiRecognitionByAttachmentField(DynamicObjectCollection files, List<DynamicObjectCollection> oldFiles, IFormView view,
                                               int rowIndex) {
        Set<Long> kept = attachmentIds(files);
        Set<Long> removed = new HashSet<>();
        oldFiles.forEach(old -> removed.addAll(attachmentIds(old)));
        removed.removeAll(kept);
        for (Long attachmentId : removed) {
            Arrays.stream(RECOGNITION_HELPER.query("id", new QFilter[]{new QFilter("attachment", "=", attachmentId)}))
                .forEach(recognition -> RECOGNITION_HELPER.deleteOne(recognition.getPkValue()));
        }
        IPageCache pageCache = view.getPageCache();
        String cacheKey = "airesult_" + view.getPageId();
        Set<Long> handed = pageCache.get(cacheKey) == null ? new LinkedHashSet<>()
            : new LinkedHashSet<>(SerializationUtils.fromJsonStringToList(pageCache.get(cacheKey), Long.class));
        handed.removeAll(removed);
        if (!kept.isEmpty()) {
            DynamicObjectCollection certRows = new DynamicObjectCollection();
            certRows.add(view.getModel().getEntryRowEntity("expcert", rowIndex));
            aiRecognitionByAttachmentField(certRows, view);
            handed.addAll(kept);
        }
        pageCache.put(cacheKey, SerializationUtils.toJsonString(handed));
        pageCache.put("airesult_cachekey", cacheKey);
    }

    private static Set<Long> attachmentIds(DynamicObjectCollection files) {
        return files == null ? new HashSet<>() : files.stream().map(file -> file.getDynamicObject("fbasedataid"))
            .filter(Objects::nonNull).map(attachment -> attachment.getLong("id")).collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
