// Stand-in for the host platform's ListShowParameter: what a list is opened with: the bill it lists and its filters.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private String billFormId;
    private boolean lookUp;
    private boolean multiSelect;
    private ListFilterParameter listFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public boolean isLookUp() {
        return lookUp;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public void setListFilterParameter(ListFilterParameter listFilterParameter) {
        this.listFilterParameter = listFilterParameter;
    }

    @Override
    public String toString() {
        return super.toString() + " billFormId=" + billFormId + (lookUp ? " lookUp" : "") + (multiSelect ? " multiSelect" : "")
                + (listFilterParameter.getQFilters().isEmpty() ? "" : " filter=" + listFilterParameter.getQFilters());
    }

    /** A list opens in the host's list form, which lists the bill given. */
    public ListShowParameter() {
        setFormId("bos_list");
    }
}
