/*
 * Support for the pages of the mobile personnel file that show an information group of the file view:
 * the group's settings, its field keys, and the fields' editability and required state applied to the
 * page, and for a credential page the marks of its two images; and the file's tab pages of the groups a
 * file view shows. The settings are those a page was opened with (see ParamAnalysisUtil), else those of the file's
 * configuration that its home page caches as "cnfjson" (the "mainentry" group whose "pagenumber" is the
 * page's entity).
 */
package kd.sdk.hr.hspm.business.internal.approval;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

public final class ManFileFormMobSupport {

    private ManFileFormMobSupport() {
    }

    /**
     * The settings of the information group the page shows; empty when there are none.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getTabListFromView(IFormView view) {
        Map<String, Object> params = ParamAnalysisUtil.getParams(view.getFormShowParameter());
        String config = PageCacheUtils.getHomePageCache(view).get("cnfjson");
        if (!params.isEmpty() || config == null) {
            return params;
        }
        List<Map<String, Object>> mainEntry = (List<Map<String, Object>>) SerializationUtils.fromJsonString(config, Map.class).get("mainentry");
        return mainEntry == null ? params : mainEntry.stream().filter(group -> view.getEntityId().equals(group.get("pagenumber")))
            .findFirst().orElse(params);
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

    /**
     * For a credential page: the group's fields locked and required as setEditAndMustInput does, and each
     * image of the card (faceimage, reverseimage) marked required where the group requires it and marked
     * for audit where the group audits it.
     */
    public static void addAuditLabelAndEditAndMustInputForPercre(IFormView view, Map<String, Object> tabList) {
        setEditAndMustInput(view, tabList);
        List<String> required = fieldsOf(tabList, field -> Boolean.TRUE.equals(field.get("isrequired"))).stream()
            .map(field -> (String) field.get("number")).collect(Collectors.toList());
        List<String> audited = getAllAuditFieldKeyList(tabList);
        view.setVisible(required.contains("faceimage"), "faceimagerequiredlabel");
        view.setVisible(required.contains("reverseimage"), "reverseimagerequirelabel");
        view.setVisible(audited.contains("faceimage"), "faceimagechecklabel");
        view.setVisible(audited.contains("reverseimage"), "reverseimagechecklabel");
    }

    /** The keys of all the group's fields. */
    public static List<String> getAllFieldKeyByTabList(Map<String, Object> tabList) {
        return fieldsOf(tabList, field -> true).stream().map(field -> (String) field.get("number")).collect(Collectors.toList());
    }

    /** The keys of the group's fields that changes of go to audit. */
    public static List<String> getAllAuditFieldKeyList(Map<String, Object> tabList) {
        return fieldsOf(tabList, field -> Boolean.TRUE.equals(field.get("isaudit"))).stream()
            .map(field -> (String) field.get("number")).collect(Collectors.toList());
    }

    /**
     * Shows the pages of the mobile file's tab ("tabap") whose key is the "targetkey" of one of the file
     * view's main entries, and hides the others.
     */
    public static void setTabPageVisibleByMulView(IFormView view, List<Map<String, Object>> mainEntryList) {
        List<Object> shown = mainEntryList.stream().map(group -> group.get("targetkey")).collect(Collectors.toList());
        Tab tab = view.getControl("tabap");
        for (Control page : tab.getItems()) {
            view.setVisible(shown.contains(page.getKey()), page.getKey());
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
