/*
 * Support for file views (hspm_fileview), the configured layouts of a personnel file, in the
 * operations that save a page of the file.
 */
package kd.sdk.hr.hspm.business.internal.approval;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.IFormView;

public final class FileViewSupport {

    private FileViewSupport() {
    }

    /**
     * Hands an operation the file view and the page it saves, as the variables "fileview" and
     * "formid", and the app the page was opened in as "appid" when it has one.
     */
    public static void setOpVariableValue(IFormView view, OperateOption option, String formId, long fileViewId) {
        option.setVariableValue("fileview", String.valueOf(fileViewId));
        option.setVariableValue("formid", formId);
        String appId = view.getFormShowParameter().getAppId();
        if (appId != null) {
            option.setVariableValue("appid", appId);
        }
    }
}
