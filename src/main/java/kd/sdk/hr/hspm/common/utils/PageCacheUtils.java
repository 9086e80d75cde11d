/*
 * Pages of the personnel file: the home page that a page of the file was opened from, through
 * however many pages in between.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.form.IFormView;

public final class PageCacheUtils {

    private PageCacheUtils() {
    }

    /** The first page of the chain of parents that the view was opened from; the view itself when it has no parent. */
    public static IFormView getHomePage(IFormView view) {
        IFormView home = view;
        while (home.getParentView() != null) {
            home = home.getParentView();
        }
        return home;
    }
}
