/*
 * Shows the tutor's primary assignment in four text fields: administrative org, position, company
 * and job names. The fields are filled after the record loads and again whenever tutor changes.
 * Both paths go through setValueWithRelatedFields, which reads the tutor's primary relation and
 * either writes the four names or clears all four.
 */
package kd.hr.hspm.formplugin.web.reform.file.common;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hrmp.hrpi.business.application.service.IEmpPosOrgRelApplicationService;

/**
 * 导师信息编辑插件：根据导师带出其主任职的组织、岗位、公司、职位
 */
public class FileManageLyEmpTutorBasePlugin extends HRDataBaseEdit {
    /**
     * 加载页面数据后操作
     */
    @Override
    public void afterLoadData(EventObject eventObject) {
        final long tutorId = this.getModel().getDataEntity().getLong("tutor.id");
        if (tutorId != 0L) {
            this.setValueWithRelatedFields(tutorId);
            // Filling the fields marks the model as changed, so the flag is reset; otherwise a
            // freshly opened record would look edited.
            this.getModel().setDataChanged(false);// 带出的字段不影响数据的编辑状态
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        final String name = args.getProperty().getName();
        if ("tutor".equals(name)) {
            // The id is read from the data entity after the change, so clearing the tutor gives 0
            // and empties all four fields.
            final long tutorId = this.getModel().getDataEntity().getLong("tutor.id");
            this.setValueWithRelatedFields(tutorId);
        }
    }

    /**
     * 根据人员ID，自动带出相应的字段值
     */
    private void setValueWithRelatedFields(final long tutorId) {
        DynamicObject primaryEmpPosOrgRel = null;
        if (tutorId != 0L) {
            // Only the fields whose names are read below are requested. When no relation comes
            // back, the else branch clears the fields.
            primaryEmpPosOrgRel = IEmpPosOrgRelApplicationService.getInstance().queryPrimaryEmpPosOrgRelByEmployeeId(tutorId, "company,adminorg,position,job");
        }
        if (primaryEmpPosOrgRel != null) {
            // 行政组织
            this.getModel().setValue("adminorgtext", primaryEmpPosOrgRel.get("adminorg.name"));
            // 岗位
            this.getModel().setValue("positiontext", primaryEmpPosOrgRel.get("position.name"));
            // 公司
            this.getModel().setValue("companytext", primaryEmpPosOrgRel.get("company.name"));
            // 职位
            this.getModel().setValue("jobtext", primaryEmpPosOrgRel.get("job.name"));
        } else {
            // 行政组织
            this.getModel().setValue("adminorgtext", null);
            // 岗位
            this.getModel().setValue("positiontext", null);
            // 公司
            this.getModel().setValue("companytext", null);
            // 职位
            this.getModel().setValue("jobtext", null);
        }
    }
}
