/*
 * Shows the preview of how saving an hrpi_empposorgrel record will change the rows around it. The
 * existSameDay flag passed by the save dialog picks which panel is visible. The record being saved
 * is read from the grandparent view. This form is opened from the save dialog, which is itself
 * opened from the record's page. Each preview list is embedded as a hspm_empposorgrelchglist form
 * in a container, with the affected rows serialized into its custom parameters.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.EventObject;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.util.EmpPosOrgRelTimelineUtil;
import kd.hrmp.hrpi.business.infrastructure.timeline.model.EmpPosOrgRelOpAffectRows;

/**
 * @Description 员工任职经历关系变更预览
 */
public final class EmpPosOrgRelChgResultFormPlugin extends AbstractFormPlugin {

    private static final String FORM_ID = "hspm_empposorgrelchglist";

    @Override
    public void afterBindData(EventObject e) {
        // 同天范围
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String existSameDayParam = formShowParameter.getCustomParam("existSameDay");
        // A missing or non-"true" parameter parses to false, which shows the notoneday panel.
        boolean existSameDay = Boolean.parseBoolean(existSameDayParam);
        this.getView().setVisible(existSameDay, "oneday");
        this.getView().setVisible(!existSameDay, "notoneday");
        // 列表
        Optional<DynamicObject> dataEntityOptional = Optional.ofNullable(this.getView().getParentView()).map(IFormView::getParentView).map(IFormView::getModel).map(IDataModel::getDataEntity);
        if (!dataEntityOptional.isPresent()) {
            return;
        }
        DynamicObject dataEntity = dataEntityOptional.get();
        // Only an hrpi_empposorgrel entity has timeline rows to preview, so other entities leave
        // both panels empty.
        if (!HRStringUtils.equals(dataEntity.getDataEntityType().getName(), "hrpi_empposorgrel")) {
            return;
        }
        // In the same-day case, two previews are rendered: the "allow" container gets rows
        // computed with true, and the "override" container gets rows computed with false.
        if (existSameDay) {// 同天范围内 单独处理
            EmpPosOrgRelOpAffectRows allowRows = EmpPosOrgRelTimelineUtil.getModifyAffectRows(dataEntity, true);
            this.renderForm(allowRows, dataEntity, "allow");
            EmpPosOrgRelOpAffectRows overrideRows = EmpPosOrgRelTimelineUtil.getModifyAffectRows(dataEntity, false);
            this.renderForm(overrideRows, dataEntity, "override");
        } else {
            EmpPosOrgRelOpAffectRows renderRows = EmpPosOrgRelTimelineUtil.getModifyAffectRows(dataEntity, true);
            this.renderForm(renderRows, dataEntity, "notoneday");
        }
    }

    private void renderForm(EmpPosOrgRelOpAffectRows empPosOrgRelOpAffectRows, DynamicObject dataEntity, String targetKey) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setTargetKey(targetKey);
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.setFormId("hspm_empposorgrelchglist");
        // The record being saved is inserted at the top of the returned save list. The detail form
        // therefore lists it first, marked as a saved row, before the other affected rows.
        empPosOrgRelOpAffectRows.getSaveList().add(0, dataEntity);
        formShowParameter.setCustomParam("empPosOrgRelOpAffectRows", SerializationUtils.serializeToBase64(empPosOrgRelOpAffectRows));
        this.getView().showForm(formShowParameter);
    }
}
