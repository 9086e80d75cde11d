/*
 * Hides field-group panels that would show nothing. After data binding it walks the controls under
 * conentpanel, and for each nested container whose key starts with flexpanel_fieldgroup it checks
 * whether any field inside is visible. If none is, the group panel itself is hidden.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hspm.business.util.FileViewUtil;

public final class ERManFileCommonFieldGroupViewPlugin extends AbstractFormPlugin {
    private static final String CONENTPANEL = "conentpanel";
    private static final String FLEXPANEL_FIELDGROUP = "flexpanel_fieldgroup";

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        Container conentPanel = this.getControl("conentpanel");
        // Forms without this panel are left unchanged.
        if (conentPanel == null) {
            return;
        }
        this.checkFieldGroupContainer(conentPanel);
    }

    private void checkFieldGroupContainer(Container container){
        // The walk recurses only into containers that are not field groups. A field group ends the
        // descent, and controls that are not containers are ignored.
        for (Control ctrl : container.getItems()) {
            if (ctrl instanceof Container) {
                String ctrlKey = ctrl.getKey();
                if (ctrlKey.startsWith(FLEXPANEL_FIELDGROUP)) {
                    List<Control> allFieldInContainer = FileViewUtil.getAllFieldInContainer(((Container) ctrl));
                    // A field counts as shown only if it is not invisible and its visible value is
                    // above zero.
                    List<Control> shownFields = allFieldInContainer.stream().filter(item -> !item.isInvisible() && item.getVisibleIntegerVal() > 0)
                            .collect(Collectors.toList());
                    if (shownFields.isEmpty()) {
                        this.getView().setVisible(false, new String[]{ctrlKey});
                    }
                } else {
                    checkFieldGroupContainer((Container) ctrl);
                }
            }
        }
    }
}
