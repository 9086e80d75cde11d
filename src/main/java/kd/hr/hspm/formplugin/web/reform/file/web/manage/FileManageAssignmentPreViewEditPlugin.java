/*
 * Clears the org field after binding when the parent view, fetched without plugins, has the custom
 * parameter "ispreview" set to Boolean true. A missing parameter, or any other value such as the
 * string "true", keeps org.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 在可视化编辑中预览数据，没有组织，不设定默认值
 */
public class FileManageAssignmentPreViewEditPlugin extends HRDataBaseEdit {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IFormView parentView = this.getView().getParentViewNoPlugin();
        if (parentView != null) {
            Object isPreview = parentView.getFormShowParameter().getCustomParams().get("ispreview");
            if(Boolean.TRUE.equals(isPreview)){
                this.getModel().setValue("org", null);

            }
        }
    }
}
