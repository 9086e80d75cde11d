/*
 * Finds the home page of the personnel file that a page was opened under, and its page cache,
 * where the file's pages share values; keeps there which pages a file view shows.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public final class PageCacheUtils {

    /** The mobile portal that file pages are opened from; it is no part of the file. */
    private static final String MOB_PORTAL_HOME = "hrobs_mob_portalhome";

    /** The file's own home forms: the managers' file, the employee's own file and the mobile file. */
    private static final List<String> FILE_HOMES = Arrays.asList("hspm_ermanfilereform", "hspm_myermanfilereform", "hspm_ermanfilemob");

    private PageCacheUtils() {
    }

    /**
     * The home page of the file: the nearest of the file's home forms from this page up, else the
     * outermost page above this one, below the portal; the page itself when it was opened alone.
     */
    public static IFormView getHomePage(IFormView view) {
        IFormView home = view;
        IFormView parent = home.getParentView();
        while (parent != null && !MOB_PORTAL_HOME.equals(parent.getFormShowParameter().getFormId())
            && !FILE_HOMES.contains(home.getFormShowParameter().getFormId())) {
            home = parent;
            parent = home.getParentView();
        }
        return home;
    }

    /**
     * The page cache of the file's home page.
     */
    public static IPageCache getHomePageCache(IFormView view) {
        return getHomePage(view).getPageCache();
    }

    /**
     * Keeps in the page's cache the pages of the file view's layout: those of its main entries
     * ("pagenumber") as "embedform_items_view_main" and those of its head fields ("pnumber") as
     * "embedform_items_view_head", each a JSON list.
     */
    @SuppressWarnings("unchecked")
    public static void loadFileViewCache(Map<String, Object> infoGroupConfig, IFormView view) {
        List<Map<String, Object>> mainEntry = (List<Map<String, Object>>) infoGroupConfig.getOrDefault("mainentry", new ArrayList<>());
        List<Map<String, Object>> headEntry = (List<Map<String, Object>>) infoGroupConfig.getOrDefault("headentity", new ArrayList<>());
        view.getPageCache().putBigObject("embedform_items_view_main",
            SerializationUtils.toJsonString(mainEntry.stream().map(group -> group.get("pagenumber")).collect(Collectors.toList())));
        view.getPageCache().putBigObject("embedform_items_view_head",
            SerializationUtils.toJsonString(headEntry.stream().map(field -> field.get("pnumber")).collect(Collectors.toList())));
    }
}
