/*
 * Hides the addflexpanelap panel after the base class binds data.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import java.util.EventObject;

public final class PerserlenMobListPlugin extends ManFileMobileCommonListPlugin {
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        getView().setVisible(Boolean.FALSE, "addflexpanelap");
    }
}
