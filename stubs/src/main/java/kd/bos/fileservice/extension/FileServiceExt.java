// Stand-in for the host platform's FileServiceExt: maps a stored file path to its path in storage; the stand-in's file service stores files under the paths it hands out, so a path maps to itself.
package kd.bos.fileservice.extension;

public class FileServiceExt {

    public String getRealPath(String path) {
        return path;
    }
}
