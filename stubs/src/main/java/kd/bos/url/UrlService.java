// Stand-in for the host platform's UrlService: the address of a file in the file service, which the stand-in keeps in a temp folder; the download and preview urls of a stored attachment.
package kd.bos.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Paths;

import kd.bos.context.RequestContext;

public final class UrlService {

    private UrlService() {
    }

    public static String getImageFullUrl(String path) {
        return Paths.get(System.getProperty("java.io.tmpdir"), "host-files", path).toUri().toString();
    }

    public static String getAttachmentFullUrl(String path) {
        return RequestContext.get().getClientFullContextPath() + "/attachment/download.do?path=" + encode(path);
    }

    public static String getAttachmentPreviewUrl(String path) {
        return RequestContext.get().getClientFullContextPath() + "/attachment/preview.do?path=" + encode(path);
    }

    private static String encode(String path) {
        try {
            return URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
