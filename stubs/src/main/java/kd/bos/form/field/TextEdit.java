// Stand-in for the host platform's TextEdit: the control of a text field; a caption set is shown.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.mvc.form.FormView;

public class TextEdit extends FieldEdit {

    public void setCaption(LocaleString caption) {
        ((FormView) getView()).show("caption " + getKey() + " = " + caption);
    }
}
