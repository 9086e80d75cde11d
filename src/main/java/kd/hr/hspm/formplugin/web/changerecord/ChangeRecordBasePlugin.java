/*
 * Base for change-record views: before data binding it asks ChangeRecordHelper to analyse the
 * view's config parameters, and lets the subclass draw only when that succeeds. Subclasses use
 * isExistRecord and getEmployeeId to check, per entity list, whether the current employee has
 * change logs.
 */
package kd.hr.hspm.formplugin.web.changerecord;

import java.util.EventObject;
import java.util.List;

import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hspm.business.helper.ChangeRecordHelper;

/**
 * @desc: 信息联动视图基础类
 */
public abstract class ChangeRecordBasePlugin extends HRDynamicFormBasePlugin {
    /**
     * @desc:
     *     数据绑定事件
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        if (ChangeRecordHelper.analysisConfigParams(getView())) {
            this.draw();
        }
    }
    /**
     * @desc:
     * 画图
     */
    protected abstract void draw();

    /**
     * @method:
     *     判断单页或子页是否有日志
     * @param entityNumList 关联的实体number
     * @param timeLine 是否时间轴
     * @return: true表示存在该实体的日志，false表示该实体没有日志
     */
    protected boolean isExistRecord(List<String> entityNumList, boolean timeLine) {
        // 获取当前人员id
        Long employeeId = getEmployeeId();
        // timeLine selects the kind of log queried; the employee comes from the page caches, not
        // from the form parameters.
        return ChangeRecordHelper.queryExistLog(timeLine, entityNumList, employeeId);
    }

    /**
     * @desc:
     *     获取员工id
     * @return: 员工id
     */
    protected Long getEmployeeId() {
        // The employee id is first looked up in this page's own cache under "employee".
        String employeeId = this.getPageCache().get("employee");
        if (HRStringUtils.isEmpty(employeeId)) {
            // 从父视图的页面缓存获取
            employeeId = getView().getParentView().getPageCache().get("personId");
            // Copied into this page's cache only when the parent had a value, so later calls skip
            // the parent lookup; when both are empty the empty value is still passed on for
            // conversion.
            if( HRStringUtils.isNotEmpty(employeeId)){
                this.getPageCache().put("employee",employeeId);
            }
        }
        return HRJSONUtils.getLongValOfCustomParam(employeeId);
    }

}
