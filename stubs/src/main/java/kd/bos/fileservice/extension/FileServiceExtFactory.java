// Stand-in for the host platform's FileServiceExtFactory: the file service extensions.
package kd.bos.fileservice.extension;

public final class FileServiceExtFactory {

    private FileServiceExtFactory() {
    }

    public static FileServiceExt getImageFileServiceExt() {
        return new FileServiceExt();
    }
}
