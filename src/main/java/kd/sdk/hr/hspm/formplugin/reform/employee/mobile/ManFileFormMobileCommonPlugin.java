/*
 * The common plug-in of an information set's add and edit form on the mobile personnel file. The file's
 * home page keeps the file's person and assignment in its page cache ("personId", "assignment"; 0 in a
 * preview). A new record gets the person as its "employee"; an information set kept per employment
 * (isEmployeeTable) gets the assignment too. Of the fields of the file view's information group for the
 * form (ManFileFormMobSupport.getTabListFromView), those that may not be edited are locked and the
 * required ones made required.
 */
package kd.sdk.hr.hspm.formplugin.reform.employee.mobile;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.IPageCache;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.sdk.hr.hspm.business.internal.approval.ManFileFormMobSupport;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

public class ManFileFormMobileCommonPlugin extends AbstractMobFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        IPageCache fileCache = PageCacheUtils.getHomePageCache(this.getView());
        long employeeId = idOf(fileCache.get("personId"));
        if (employeeId != 0L) {
            this.getModel().setValue("employee", employeeId);
        }
        long assignmentId = idOf(fileCache.get("assignment"));
        if (isEmployeeTable() && assignmentId != 0L) {
            this.getModel().setValue("assignment", assignmentId);
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Map<String, Object> tabList = ManFileFormMobSupport.getTabListFromView(this.getView());
        if (!tabList.isEmpty()) {
            ManFileFormMobSupport.setEditAndMustInput(this.getView(), tabList);
        }
    }

    /**
     * Whether the information set is kept per employment (a record of the assignment, such as service
     * length or trial period) rather than per person; false unless a form's plug-in says so.
     */
    protected boolean isEmployeeTable() {
        return false;
    }

    /** An id kept in the page cache; 0 when none is kept. */
    private static long idOf(String cached) {
        return cached == null || cached.isEmpty() ? 0L : Long.parseLong(cached);
    }
}
