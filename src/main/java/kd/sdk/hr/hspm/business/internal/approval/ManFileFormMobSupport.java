/*
 * Support for the pages of the mobile personnel file that show an information group of the file view:
 * the group's settings a page was opened with (see ParamAnalysisUtil), its field keys, and the fields'
 * editability and required state applied to the page.
 */
package kd.sdk.hr.hspm.business.internal.approval;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

public final class ManFileFormMobSupport {

    private ManFileFormMobSupport() {
    }

    /**
     * The settings of the information group the page shows; empty when it was opened without them.
     */
    public static Map<String, Object> getTabListFromView(IFormView view) {
        return ParamAnalysisUtil.getParams(view.getFormShowParameter());
    }

    /**
     * Locks the group's fields that may not be edited and makes its required fields required.
     */
    public static void setEditAndMustInput(IFormView view, Map<String, Object> tabList) {
        for (Map<String, Object> field : fieldsOf(tabList, setting -> true)) {
            String key = (String) field.get("number");
            if (Boolean.FALSE.equals(field.get("isedit"))) {
                view.setEnable(Boolean.FALSE, key);
            }
            Control control = view.getControl(key);
            if (Boolean.TRUE.equals(field.get("isrequired")) && control instanceof FieldEdit) {
                ((FieldEdit) control).setMustInput(true);
            }
        }
    }

    /** The fields of the group's settings that pass the test. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> fieldsOf(Map<String, Object> tabList, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.getOrDefault("groups", new ArrayList<>());
        return groups.stream().flatMap(group -> ((List<Map<String, Object>>) group.getOrDefault("fields", new ArrayList<>())).stream())
            .filter(test).collect(Collectors.toList());
    }
}
