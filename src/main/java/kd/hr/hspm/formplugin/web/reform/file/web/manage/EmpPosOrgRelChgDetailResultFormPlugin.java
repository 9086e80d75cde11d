/*
 * Fills the entry grid "entryentity" from an EmpPosOrgRelOpAffectRows object passed as a
 * Base64-serialized custom parameter. Every row in the save list becomes an entry marked chgtype
 * "1", and every row in the remove list becomes an entry marked "0". Each entry's fields are
 * copied from its source object, and the grid is then refreshed.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hrmp.hrpi.business.infrastructure.timeline.model.EmpPosOrgRelOpAffectRows;

/**
 * @Description 员工任职经历关系变更预览
 */
public final class EmpPosOrgRelChgDetailResultFormPlugin extends AbstractFormPlugin {

    private static final String CHG_TYPE = "chgtype";

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String opResultStr = formShowParameter.getCustomParam("empPosOrgRelOpAffectRows");
        // The parameter is produced by EmpPosOrgRelChgResultFormPlugin.renderForm. Without it,
        // deserialization yields nothing to iterate.
        EmpPosOrgRelOpAffectRows empPosOrgRelOpAffectRows = (EmpPosOrgRelOpAffectRows) SerializationUtils.deSerializeFromBase64(opResultStr);
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        empPosOrgRelOpAffectRows.getSaveList().forEach(item -> {
            DynamicObject rowDy = entryEntity.addNew();
            // chgtype is set before the copy, so the source object does not supply it.
            rowDy.set(CHG_TYPE, "1");
            HRDynamicObjectUtils.copy(item, rowDy);
        });
        empPosOrgRelOpAffectRows.getRemoveList().forEach(item -> {
            DynamicObject rowDy = entryEntity.addNew();
            rowDy.set(CHG_TYPE, "0");
            HRDynamicObjectUtils.copy(item, rowDy);
        });
        // updateView is needed so that the entries added to the model appear in the grid on the
        // client.
        this.getView().updateView("entryentity");
    }
}
