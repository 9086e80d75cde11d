/*
 * Creates the metadata of controls that personnel-file pages draw at runtime.
 */
package kd.sdk.hr.hspm.business.internal.file.ermanfile.drawutil;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;

public final class ApCreateUtils {

    private ApCreateUtils() {
    }

    /**
     * A flex panel with this key and name.
     */
    public static FlexPanelAp createFlexAp(String key, String name) {
        FlexPanelAp flexPanelAp = new FlexPanelAp();
        flexPanelAp.setKey(key);
        flexPanelAp.setName(new LocaleString(name));
        return flexPanelAp;
    }

    /**
     * A label with this key that shows the name.
     */
    public static LabelAp createLabelAp(String key, String name) {
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(key);
        labelAp.setName(new LocaleString(name));
        return labelAp;
    }
}
