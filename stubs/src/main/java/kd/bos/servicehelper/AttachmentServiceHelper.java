// Stand-in for the host platform's AttachmentServiceHelper: builds the download url of an attachment, bound to its record.
package kd.bos.servicehelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kd.bos.context.RequestContext;
import kd.bos.mservice.attachment.DisposableUrlParam;

public final class AttachmentServiceHelper {

    private AttachmentServiceHelper() {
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
