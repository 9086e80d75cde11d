// Stand-in for the host platform's EmbedForm: a control that shows another form inside this one; the host shows it when its form has bound its data.
package kd.bos.form.control.embedform;

import java.util.ArrayList;
import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class EmbedForm extends Control {

    private LocaleString name;
    private String refFormNumber;
    private String refEntityNumber;
    private String showType;
    private String blankFormNumber;
    private String joinRightField;
    private String joinLeftField;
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

    /** The filters the control narrows the referred data with: its layout item's "filter". */
    public List<QFilter> getQFilters() {
        return qFilters;
    }

    /** The stand-in's own: the field of this form whose value (an object's id) joins the referred data. */
    public void setJoinLeftField(String joinLeftField) {
        this.joinLeftField = joinLeftField;
    }

    /**
     * Shows the referred form (again) inside this control: a show parameter of the show type (bill, base, list, else form)
     * with the join field's value as "embedform_joinfieldvalue" (a list also with the filters); the form's plug-ins get
     * beforeShowEmbedForm, which may change the parameter or cancel the show; the form shows in this control.
     */
    public void showForm() {
        FormShowParameter parameter = "bill".equals(showType) ? new BillShowParameter() : "base".equals(showType) ? new BaseShowParameter()
                : "list".equals(showType) ? new ListShowParameter() : new FormShowParameter();
        parameter.setFormId(refFormNumber);
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.getOpenStyle().setTargetKey(getKey());
        Object joinValue = joinLeftField == null ? null : getModel().getValue(joinLeftField);
        parameter.setCustomParam("embedform_joinfieldvalue", joinValue instanceof DynamicObject ? ((DynamicObject) joinValue).getPkValue() : joinValue);
        if (parameter instanceof ListShowParameter) {
            qFilters.forEach(((ListShowParameter) parameter).getListFilterParameter()::setFilter);
        }
        BeforeShowEmbedFormEvent event = new BeforeShowEmbedFormEvent(this, parameter);
        ((FormView) getView()).plugins.forEach(plugin -> plugin.beforeShowEmbedForm(event));
        if (!event.isCancel()) {
            event.getShowParameter().getOpenStyle().setShowType(ShowType.InContainer);
            event.getShowParameter().getOpenStyle().setTargetKey(getKey());
            getView().showForm(event.getShowParameter());
        }
    }
}
