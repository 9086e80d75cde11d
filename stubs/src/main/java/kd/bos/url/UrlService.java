// Stand-in for the host platform's UrlService: the address of a file in the file service, which the stand-in keeps in a temp folder.
package kd.bos.url;

import java.nio.file.Paths;

public final class UrlService {

    private UrlService() {
    }

    public static String getImageFullUrl(String path) {
        return Paths.get(System.getProperty("java.io.tmpdir"), "host-files", path).toUri().toString();
    }
}
