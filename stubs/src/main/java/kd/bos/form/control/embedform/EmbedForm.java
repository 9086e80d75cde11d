// Stand-in for the host platform's EmbedForm: a control that shows another form inside this one.
package kd.bos.form.control.embedform;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.orm.query.QFilter;

public class EmbedForm extends Control {

    private LocaleString name;
    private String refFormNumber;
    private String refEntityNumber;
    private String showType;
    private String blankFormNumber;
    private String joinRightField;
    private final List<QFilter> qFilters = new ArrayList<>();

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getRefFormNumber() {
        return refFormNumber;
    }

    public void setRefFormNumber(String refFormNumber) {
        this.refFormNumber = refFormNumber;
    }

    public String getRefEntityNumber() {
        return refEntityNumber;
    }

    public void setRefEntityNumber(String refEntityNumber) {
        this.refEntityNumber = refEntityNumber;
    }

    /** How the referred form shows: "form", "bill", "base" or "list". */
    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /** The form shown instead when the referred one has no data. */
    public String getBlankFormNumber() {
        return blankFormNumber;
    }

    public void setBlankFormNumber(String blankFormNumber) {
        this.blankFormNumber = blankFormNumber;
    }

    /** The field of the referred entity that joins it to this form's data. */
    public String getJoinRightField() {
        return joinRightField;
    }

    public void setJoinRightField(String joinRightField) {
        this.joinRightField = joinRightField;
    }

    /** The filters the control narrows the referred data with; the stand-in's controls have none. */
    public List<QFilter> getQFilters() {
        return qFilters;
    }

    /** Shows the referred form (again) inside this control. */
    public void showForm() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(refFormNumber);
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.getOpenStyle().setTargetKey(getKey());
        getView().showForm(parameter);
    }
}
