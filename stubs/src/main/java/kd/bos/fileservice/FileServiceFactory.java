// Stand-in for the host platform's FileServiceFactory: the file services.
package kd.bos.fileservice;

public final class FileServiceFactory {

    private FileServiceFactory() {
    }

    public static FileService getAttachmentFileService() {
        return new FileService();
    }
}
