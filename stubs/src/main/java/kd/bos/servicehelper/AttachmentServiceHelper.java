// Stand-in for the host platform's AttachmentServiceHelper: the files in the attachment panels of a form's records; the download url of an attachment, bound to its record.
package kd.bos.servicehelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mservice.attachment.DisposableUrlParam;
import kd.bos.orm.query.QFilter;

/** The files are the store's "bos_attachment" rows: {"formid", "pkid", "attachkey", "name", "url", "size", "previewurl"}. */
public final class AttachmentServiceHelper {

    private AttachmentServiceHelper() {
    }

    /** The files of a record's attachment panel, each as the panel's data: uid, name, url, size and a preview url where the row has one. */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey) {
        List<Map<String, Object>> attachments = new ArrayList<>();
        QFilter filter = new QFilter("formid", "=", formId).and(new QFilter("pkid", "=", String.valueOf(pkId)))
                .and(new QFilter("attachkey", "=", attachKey));
        for (DynamicObject row : Store.current().query("bos_attachment", filter)) {
            Map<String, Object> attachment = new LinkedHashMap<>();
            attachment.put("uid", row.getString("id"));
            attachment.put("name", row.get("name"));
            attachment.put("url", row.get("url"));
            attachment.put("size", row.get("size"));
            if (row.get("previewurl") != null) {
                attachment.put("previewurl", row.get("previewurl"));
            }
            attachments.add(attachment);
        }
        return attachments;
    }

    /** As above; a mobile view gets the same files. */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachKey, boolean mobile) {
        return getAttachments(formId, pkId, attachKey);
    }

    public static String genCustomAttachUrl(DisposableUrlParam param) {
        try {
            return RequestContext.get().getClientFullContextPath() + "/attachment/download.do?path=" + URLEncoder.encode(param.getPath(), "UTF-8")
                    + "&entityNum=" + param.getEntityNum() + "&pkId=" + param.getPkId() + "&permItem=" + param.getPermItem();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
