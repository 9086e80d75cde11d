/*
 * Backs the confirmation dialog shown before an hrpi_empposorgrel record is saved. It reads the
 * record from the parent view and checks whether the change falls on a day that already has a
 * record, choosing which explanation text is shown. It caches that flag for the operation
 * handlers. "view" opens the result preview modally with the flag, and "ok" returns a boolean to
 * the parent telling it whether a same-day change is allowed, then closes the dialog.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.EventObject;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.util.EmpPosOrgRelTimelineUtil;

public final class EmpPosOrgRelSaveDialogFormPlugin extends AbstractFormPlugin {
    private static final String OP_OK = "ok";
    private static final String OP_VIEW = "view";
    private static final String FORM_ID = "hspm_empposorgrelresult";
    private static final String CACHE_KEY_EXIST_SAME_DAY = "existSameDay";

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The body runs only when a parent view exists. Without one, the cache key is never
        // written and later reads see null.
        Optional.ofNullable(this.getParentDataEntity())
                .ifPresent(parentDataEntity -> {
                    boolean existSameDay = EmpPosOrgRelTimelineUtil.existSameDay(parentDataEntity);
                    this.getView().setVisible(existSameDay, "text2");
                    this.getView().setVisible(!existSameDay, "text1");
                    IPageCache pageCache = this.getView().getPageCache();
                    // The flag is cached as a string because the page cache holds only strings,
                    // and afterDoOperation reads it back from there.
                    pageCache.put(CACHE_KEY_EXIST_SAME_DAY, String.valueOf(existSameDay));
                });
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        DynamicObject parentDataEntity = this.getParentDataEntity();
        if (parentDataEntity == null) {
            return;
        }
        // Both start-date fields are seeded with the same parent start date, so either option in
        // the dialog shows it.
        this.getModel().setValue("startdate1", parentDataEntity.getDate("startdate"));
        this.getModel().setValue("startdate2", parentDataEntity.getDate("startdate"));
        this.getModel().setValue("enddate", parentDataEntity.getDate("enddate"));
        this.getModel().setValue("empposorgrel", parentDataEntity);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        IPageCache pageCache = this.getView().getPageCache();
        // A null value here parses to false, so it behaves as "no same-day record".
        String existSameDay = pageCache.get(CACHE_KEY_EXIST_SAME_DAY);

        if (HRStringUtils.equals(operateKey, OP_VIEW)) {
            FormShowParameter formShowParameter = new FormShowParameter();
            OpenStyle openStyle = formShowParameter.getOpenStyle();
            openStyle.setShowType(ShowType.Modal);
            formShowParameter.setFormId(FORM_ID);
            formShowParameter.setHasRight(true);
            // The flag is passed under the same key name that EmpPosOrgRelChgResultFormPlugin
            // reads as its custom parameter.
            formShowParameter.setCustomParam(EmpPosOrgRelSaveDialogFormPlugin.CACHE_KEY_EXIST_SAME_DAY, existSameDay);
            this.getView().showForm(formShowParameter);
        }
        // 用户点击"确定"完成窗口操作
        if (HRStringUtils.equals(operateKey, OP_OK)) {
            boolean allowChangeInSameDay = true;
            DynamicObject dataEntity = this.getModel().getDataEntity();
            String selected = dataEntity.getString("select");
            // Example: a flag of "true" with select "2" returns false. Any other combination
            // returns true, including any selection when the flag is "false".
            if (Boolean.parseBoolean(existSameDay) && HRStringUtils.equals(selected, "2")) {
                allowChangeInSameDay = false;
            }
            // The boolean is handed to the parent before the close, so the parent's close callback
            // can read it as the returned data.
            this.getView().returnDataToParent(allowChangeInSameDay);
            this.getView().invokeOperation("close");
        }
    }

    /**
     * Returns null when the dialog has no parent view, and both lifecycle handlers then skip their
     * work.
     */
    private DynamicObject getParentDataEntity() {
        IFormView parentView = this.getView().getParentView();
        if (parentView == null) {
            return null;
        }
        return parentView.getModel().getDataEntity();
    }
}
