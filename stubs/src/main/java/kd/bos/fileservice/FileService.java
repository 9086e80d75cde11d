// Stand-in for the host platform's FileService: keeps files in a temp folder under the paths it hands out; a path that names an existing local file is read from there.
package kd.bos.fileservice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public class FileService {

    private static final Path ROOT = Paths.get(System.getProperty("java.io.tmpdir"), "hspm-filestore");

    private static Path resolve(String path) {
        File local = new File(path);
        return local.isAbsolute() && local.exists() ? local.toPath() : ROOT.resolve(path.replaceFirst("^/+", ""));
    }

    public boolean exists(String path) {
        return path != null && Files.isRegularFile(resolve(path));
    }

    public long getFileSize(String path) {
        try {
            return Files.size(resolve(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public InputStream getInputStream(String path) {
        try {
            return Files.newInputStream(resolve(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stores the item's content under its path and hands the path back. */
    public String upload(FileItem item) {
        try {
            Path target = resolve(item.getPath());
            Files.createDirectories(target.getParent());
            Files.copy(item.getInputStream(), target, StandardCopyOption.REPLACE_EXISTING);
            return item.getPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The stand-in's own: a local file uploaded from the client gets a path of its own. */
    public String store(File file) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return upload(new FileItem(file.getName(), "/upload/" + UUID.randomUUID() + "/" + file.getName(), in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
