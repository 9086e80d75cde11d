/*
 * The common plug-in of an attached information set's form (a record of the person, such as a
 * dispatch) on the managers' personnel file. The file page opens it with the person's "employee"
 * and "assignment" as custom parameters; a new record gets them in its fields of those names,
 * where its entity has such a field, so that it is saved for that person.
 */
package kd.sdk.hr.hspm.formplugin.reform.manage;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class ERManFileCommonAttPlugin extends HRDataBaseEdit {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        for (String field : new String[]{"employee", "assignment"}) {
            Object id = parameter.getCustomParam(field);
            if (id != null && this.getModel().getDataEntityType().getProperties().get(field) != null) {
                this.getModel().setValue(field, id);
            }
        }
    }
}
