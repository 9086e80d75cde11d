// Stand-in for the host platform's PictureEdit: the control of a picture field; its field must be filled in when the form json's "mustinput" names it.
package kd.bos.form.field;

import kd.bos.entity.property.PictureProp;
import kd.bos.mvc.form.FormView;

public class PictureEdit extends FieldEdit {

    private PictureProp property;

    public PictureProp getProperty() {
        if (property == null) {
            property = new PictureProp(getKey());
            com.alibaba.fastjson.JSONArray mustInput = ((FormView) getView()).form.getJSONArray("mustinput");
            property.setMustInput(mustInput != null && mustInput.contains(getKey()));
        }
        return property;
    }
}
