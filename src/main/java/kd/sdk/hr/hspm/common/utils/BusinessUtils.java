/*
 * Helpers for the personnel file: the fields of its entities, the data an attachment panel shows
 * for a file of an attachment field (bd_attachment), its settings (hspm_param: one row,
 * allowinfoclassifyedit), and an avatar for a person without a picture.
 */
package kd.sdk.hr.hspm.common.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class BusinessUtils {

    private BusinessUtils() {
    }

    /**
     * The fields an entity declares, by name.
     */
    public static Map<String, IDataEntityProperty> getEntityProp(String entityName) {
        return EntityMetadataCache.getDataEntityType(entityName).getAllFields();
    }

    /**
     * A file of an attachment field as the data of an attachment panel on a form: uid, name, url,
     * size, and the form it is shown for.
     *
     * @param formId     the form whose panel shows the file
     * @param attachment the file's bd_attachment record
     */
    public static List<Map<String, Object>> buildAttachmentDataFromEdit(String formId, DynamicObject attachment) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", attachment.getString("id"));
        data.put("name", attachment.getString("name"));
        data.put("url", attachment.getString("url"));
        data.put("size", attachment.get("size"));
        data.put("entityNum", formId);
        List<Map<String, Object>> dataList = new ArrayList<>(1);
        dataList.add(data);
        return dataList;
    }

    /**
     * Whether information classifications may be edited in the personnel file.
     */
    public static boolean isAllowInfoClassifyEdit() {
        DynamicObject param = new HRBaseServiceHelper("hspm_param").queryOriginalOne("allowinfoclassifyedit", (QFilter) null);
        return param != null && param.getBoolean("allowinfoclassifyedit");
    }

    /**
     * Makes an avatar picture for a name: an SVG picture of its first character on a round
     * background, kept in the file service's folder (hspm-files in the temporary directory).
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
