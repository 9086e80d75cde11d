/*
 * Handles the two buttons on a mobile submission-success page. One refreshes the parent view,
 * sends it pending actions and closes this page. The other opens a floating, view-only mobile list
 * of hspm_infoapproval bills, filtered to the person given in this page's custom parameters.
 */
package kd.hr.hspm.formplugin.web.approval;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;

/**
 * 提交成功插件
 **/

public final class SubmitSuccessPlugin extends AbstractMobFormPlugin {

    private static final String BACK_HOME = "backhome";
    
    /**
     * 查看申请记录
     */
    private static final String VIEW_RECORD = "viewrecord";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Both keys must be registered here, or click is never called for them.
        this.addClickListeners(BACK_HOME,VIEW_RECORD);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        // 返回首页
        if (BACK_HOME.equals(source.getKey())) {
            // Without a parent view the click does nothing and this page stays open.
            if (this.getView().getParentView()!= null) {
                this.getView().getParentView().updateView();
                this.getView().getParentView().sendFormAction(this.getView().getParentView());
                this.getView().close();
            }
        }
        // 查看申请记录
        else if (VIEW_RECORD.equals(source.getKey())) {
            if (this.getView().getParentView() != null) {
                //老的移动端员工自助入口
                boolean isOldHss = "hss_businessoffice".equals(this.getView()
                        .getParentView().getFormShowParameter().getParentFormId());
                
                if(!isOldHss && !CommonUtil.hasPerm("hspm_infoapproval", "47150e89000000ac", "hssc",
                        this.getView())) {
                        this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
                        return;  
                }  
                MobileListShowParameter showParameter = new MobileListShowParameter();
                showParameter.setFormId("bos_moblist");
                showParameter.setBillFormId("hspm_infoapproval");
                showParameter.getOpenStyle().setShowType(ShowType.Floating);
                // 查看
                showParameter.setStatus(OperationStatus.VIEW);
                // The person id is read from this page's own custom parameters and becomes the
                // only added list filter.
                Long personid = (Long)this.getView().getFormShowParameter().getCustomParam("person");
                ListFilterParameter listFilterParameter = showParameter.getListFilterParameter();
                listFilterParameter.getQFilters().add(new QFilter("person", "=", personid));
                showParameter.setListFilterParameter(listFilterParameter);
                // The list is opened with its right flag set, since permission was already decided
                // above.
                showParameter.setHasRight(true);
                this.getView().showForm(showParameter);
                
            }
        }
    }
}
