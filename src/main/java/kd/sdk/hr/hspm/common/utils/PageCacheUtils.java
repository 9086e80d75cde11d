/*
 * Finds the home page of the personnel file that a page was opened under, and its page cache,
 * where the file's pages share values.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;

public final class PageCacheUtils {

    /** The mobile portal that file pages are opened from; it is no part of the file. */
    private static final String MOB_PORTAL_HOME = "hrobs_mob_portalhome";

    private PageCacheUtils() {
    }

    /**
     * The home page of the file: the outermost page above this one, below the portal; the page
     * itself when it was opened alone.
     */
    public static IFormView getHomePage(IFormView view) {
        IFormView home = view;
        IFormView parent = home.getParentView();
        while (parent != null && !MOB_PORTAL_HOME.equals(parent.getFormShowParameter().getFormId())) {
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
}
