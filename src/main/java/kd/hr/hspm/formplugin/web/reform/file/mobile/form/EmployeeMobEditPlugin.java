/*
 * Supports the mobile employee edit form. It marks the page to skip change tips, registers its
 * page id with the parent view and sets datastatus to the temporary history status before binding.
 * Changing birthday recomputes age, the confirmchange operation stamps bsed with the current time,
 * and a successful abandon restores the head picture through PictureAuditSupport.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.common.constants.history.HisModelDataStatusEnum;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.internal.approval.PictureAuditSupport;

/**
 * @Description 员工信息编辑界面插件
 */
public final class EmployeeMobEditPlugin extends AbstractMobFormPlugin {

    @Override
    public void initialize() {
        super.initialize();
        // Set in initialize so the flag is in the page cache before any data is bound.
        getPageCache().put("skipChangeTips", "true");
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        //将当前页面ID记录到父页面缓存中
        getView().getParentView().getPageCache().put("employeepageid", getView().getPageId());
        // Every opening starts the record in the temporary status, before any user edit.
        getModel().setValue("datastatus", HisModelDataStatusEnum.TEMP.getStatus());
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        String key = propertyChangedArgs.getProperty().getName();
        if (HRStringUtils.equals(key, "birthday")) {
            Date birthday = (Date) getModel().getValue("birthday");
            // Clearing the birthday resets age to zero instead of leaving the old value.
            BigDecimal age = BigDecimal.ZERO;
            if (birthday != null) {
                age = BigDecimal.valueOf(HRDateTimeUtils.dateDiff( "yyyy", birthday, new Date()));
            }
            getModel().setValue("age", age);
            // updateView pushes the new age to the client at once.
            getView().updateView("age");
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        //确认变更之前，将发生日期置为当前日期
        if (formOperate.getOperateKey().equals("confirmchange")) {
            getModel().setValue("bsed", new Date());
        }
    }

    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs){
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // The picture is restored only after abandon succeeded; a null result counts as failure.
        if("abandon".equals(afterDoOperationEventArgs.getOperateKey()) && operationResult != null && operationResult.isSuccess()) {
            PictureAuditSupport pictureAuditSupport = new PictureAuditSupport(getView(), "2");
            //标识是每个二级页面的情况
            getView().getPageCache().put("three_parent", "three_parent");
            pictureAuditSupport.restoreHeadPic();
        }
    }
}
