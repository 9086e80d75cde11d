/*
 * Finds the pages of a personnel file. The file's home page is the outermost page: the page that
 * embeds a part of the file, or that part's parent in turn, up to the one without a parent.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.form.IFormView;

public final class PageCacheUtils {

    private PageCacheUtils() {
    }

    /** The home page of the file a view belongs to; the view itself when it has no parent. */
    public static IFormView getHomePage(IFormView view) {
        IFormView home = view;
        while (home.getParentView() != null) {
            home = home.getParentView();
        }
        return home;
    }
}
