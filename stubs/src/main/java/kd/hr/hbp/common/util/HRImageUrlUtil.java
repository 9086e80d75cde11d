// Replacement for the hbp module's HRImageUrlUtil: the address a stored picture is fetched from.
package kd.hr.hbp.common.util;

public final class HRImageUrlUtil {

    private HRImageUrlUtil() {
    }

    /** A stored picture's path as the download address of the file service; a full http(s) address stays as it is. */
    public static String getImageFullUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "/ierp/attachment/download.do?path=" + path;
    }
}
