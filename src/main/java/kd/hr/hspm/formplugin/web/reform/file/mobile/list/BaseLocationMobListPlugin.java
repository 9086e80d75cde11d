/*
 * Hides the addflexpanelap panel after the base class binds data, so it stays hidden whatever the
 * base showed.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import java.util.EventObject;

public final class BaseLocationMobListPlugin extends ManFileMobileCommonListPlugin {
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        getView().setVisible(Boolean.FALSE, "addflexpanelap");
    }
}
