// Stand-in for the host platform's FormOperate: an operation run from a form, by its key, with its option.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRow;

public class FormOperate extends AbstractOperate {

    private final String operateKey;
    private final OperateOption option;

    public FormOperate(String operateKey, OperateOption option) {
        this.operateKey = operateKey;
        this.option = option;
    }

    @Override
    public String getOperateKey() {
        return operateKey;
    }

    @Override
    public OperateOption getOption() {
        return option;
    }

    private String entityId;

    /** The entity of the form that runs the operation. */
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    private ListSelectedRow listFocusRow;

    /** The list row that has the focus when the operation runs from a list. */
    public ListSelectedRow getListFocusRow() {
        return listFocusRow;
    }

    public void setListFocusRow(ListSelectedRow listFocusRow) {
        this.listFocusRow = listFocusRow;
    }
}
