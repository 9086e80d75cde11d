/*
 * Helpers for the personnel file: the fields of its entities, the data an attachment panel shows
 * for a file of an attachment field (bd_attachment), its settings (hspm_param: one row,
 * allowinfoclassifyedit), an avatar for a person without a picture, and a date kept in step with
 * the box that marks it as having no end.
 */
package kd.sdk.hr.hspm.common.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.timeline.util.TimeLineServiceUtil;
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

    /**
     * Whether the entity of a form's data has a field of this name.
     */
    public static boolean isFieldExist(IFormView view, String field) {
        return view.getModel().getDataEntityType().getAllFields().containsKey(field);
    }

    /**
     * Keeps a date in step with the box that marks it as having no end (such as a credential's
     * "no fixed term" and its expiration date): while the box is ticked the date cannot be edited.
     * On a change, ticking the box sets the date to the maximum date, 2999-12-31, and clearing it
     * clears a maximum date; when the form is bound (init) the date keeps its value.
     *
     * @param checkField the box
     * @param dateField  the date
     * @param init       true when the form is bound, false when the box changed
     */
    public static void dateChangedAfterSelected(IFormView view, String checkField, String dateField, boolean init) {
        boolean noEnd = Boolean.TRUE.equals(view.getModel().getValue(checkField));
        if (noEnd && !init) {
            view.getModel().setValue(dateField, TimeLineServiceUtil.getMaxEffEndDate());
        } else if (!noEnd && !init && CommonUtil.getMaxDate((Date) view.getModel().getValue(dateField))) {
            view.getModel().setValue(dateField, null);
        }
        view.setEnable(!noEnd, dateField);
    }
}
