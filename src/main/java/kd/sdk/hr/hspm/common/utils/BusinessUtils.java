/*
 * Common helpers of the personnel-file app's business. An avatar made for a person without a
 * picture is an SVG picture of the person's last-name initial (the first character) on a round
 * background, kept in the file service's folder (hspm-files in the temporary directory).
 */
package kd.sdk.hr.hspm.common.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class BusinessUtils {

    private BusinessUtils() {
    }

    /**
     * Makes an avatar picture for a name.
     *
     * @return the path of the picture made
     */
    public static String createAvatar(String name) {
        String initial = name == null || name.trim().isEmpty() ? "?" : name.trim().substring(0, 1);
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"82\" height=\"82\">"
            + "<circle cx=\"41\" cy=\"41\" r=\"41\" fill=\"#5582f3\"/>"
            + "<text x=\"41\" y=\"52\" font-size=\"32\" fill=\"#ffffff\" text-anchor=\"middle\">"
            + initial.replace("&", "&amp;").replace("<", "&lt;") + "</text></svg>";
        try {
            Path folder = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "hspm-files"));
            Path file = folder.resolve("avatar_" + Integer.toHexString(initial.hashCode()) + ".svg");
            Files.write(file, svg.getBytes(StandardCharsets.UTF_8));
            return file.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
