/*
 * The mobile personnel file (hspm_ermanfilemob) of the signed-in user, outside a preview (which
 * MainFileMobilePreviewEditPlugin handles). It fills employee, assignment (the employee's primary
 * one) and the own file's file view, keeps in the page cache what the file's pages read from their
 * home page (personId, assignment, fileview and the view's configuration as cnfjson), shows the
 * view's tab pages, and shows the header card (hspm_ermanfileheadmob) in "headcardflex".
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hspm.business.util.FileViewUtil;
import kd.hr.hspm.formplugin.web.reform.file.web.FileHomePlugin;
import kd.sdk.hr.hspm.business.internal.approval.FileViewSupport;
import kd.sdk.hr.hspm.business.internal.approval.ManFileFormMobSupport;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

public class MainFileMobileEditPlugin extends AbstractMobFormPlugin {

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        if (Boolean.TRUE.equals(getView().getFormShowParameter().getCustomParam("ispreview"))) {
            return;
        }
        DynamicObject employee = FileHomePlugin.getSignedInEmployee();
        long employeeId = employee == null ? 0L : employee.getLong("id");
        DynamicObject assignment = employee == null ? null : FileHomePlugin.getPrimaryAssignment(employeeId);
        long assignmentId = assignment == null ? 0L : assignment.getLong("id");
        long fileViewId = FileViewUtil.getFileViewIdByAssignmentId(assignmentId, employeeId, "1");
        getModel().setValue("employee", employeeId == 0L ? null : employeeId);
        getModel().setValue("assignment", assignmentId == 0L ? null : assignmentId);
        getModel().setValue("fileview", fileViewId == 0L ? null : fileViewId);
        getPageCache().put("personId", String.valueOf(employeeId));
        getPageCache().put("assignment", String.valueOf(assignmentId));
        Map<String, Object> infoGroupConfig = FileViewSupport.getInfoGroupConfig(fileViewId, "1");
        List<Map<String, Object>> mainEntryList = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
        if (mainEntryList != null && !mainEntryList.isEmpty()) {
            ManFileFormMobSupport.setTabPageVisibleByMulView(getView(), mainEntryList);
        }
        getPageCache().put("fileview", String.valueOf(fileViewId));
        PageCacheUtils.loadFileViewCache(infoGroupConfig, getView());
        getPageCache().put("cnfjson", SerializationUtils.toJsonString(infoGroupConfig));
        MobileFormShowParameter headCard = new MobileFormShowParameter();
        headCard.setFormId("hspm_ermanfileheadmob");
        headCard.getOpenStyle().setShowType(ShowType.InContainer);
        headCard.getOpenStyle().setTargetKey("headcardflex");
        getView().showForm(headCard);
    }
}
