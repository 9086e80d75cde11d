/*
 * Shows attachments in two tabs, one by person and one by category. Each tab selection loads a
 * list form into that tab's container. When the form is first created it loads the by-person list,
 * whichever tab is current. Both lists are bound to the same bill form, and each receives the tab
 * key as its "opentype" parameter.
 */
package kd.hr.hspm.formplugin.web.attachment;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 按人员、按分类查看附件
 *
 */
public final class AttachmentEmployeeViewFormPlugin extends HRDataBaseEdit implements TabSelectListener {

    @Override
    public void registerListener(EventObject e) {
        // The tab listener is registered here so that tabSelected receives each tab switch.
        Tab tab = this.getView().getControl("tabap");
        tab.addTabSelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // 加载按人员查看表单
        Tab tab = this.getControl("tabap");
        // The current tab key is passed as "opentype", but the person list and container are
        // always used here, whatever that key is.
        String currentTab = tab.getCurrentTab();
        String caption =
            ResManager.loadKDString("按人员查看", "AttachmentEmployeeViewFormPlugin_0", "hr-hspm-formplugin", new Object[0]);
        showList(currentTab, "personviewcont", "hspm_attachmentorglist",
            caption);
    }

    /**
     * 根据 key查出对应列表
     * 
     * @param key key
     * @param containerKey containerKey
     * @param templateId templateId
     * @param caption caption
     */
    private void showList(String key, String containerKey, String templateId, String caption) {
        // Builds a list of the given template for bill form hspm_attachmentman_ly, shown inside
        // the container named by containerKey at full width and height, with the tab key passed as
        // "opentype".
        ListShowParameter listShowParameter = new ListShowParameter();
        // 列表Id
        listShowParameter.setFormId(templateId);
        // 单据id
        listShowParameter.setBillFormId("hspm_attachmentman_ly");
        // 设置在容器内显示
        OpenStyle openStyle = listShowParameter.getOpenStyle();
        openStyle.setShowType(ShowType.InContainer);
        openStyle.setTargetKey(containerKey);
        // A blank caption leaves the list's own caption in place.
        if (StringUtils.isNotBlank(caption)) {
            listShowParameter.setCaption(caption);
        }
        StyleCss cssValue = new StyleCss();
        cssValue.setWidth("100%");
        cssValue.setHeight("100%");
        openStyle.setInlineStyleCss(cssValue);
        // 自定义参数
        listShowParameter.setCustomParam("opentype", key);
        // The list is shown again on each call, so switching back to a tab reloads its list.
        this.getView().showForm(listShowParameter);
    }

    @Override
    public void tabSelected(TabSelectEvent e) {
        String tabKey = e.getTabKey();
        String captionPerson = ResManager.loadKDString("按人员查看", "AttachmentEmployeeViewFormPlugin_0", "hr-hspm-formplugin",
            new Object[0]);
        String captionType = ResManager.loadKDString("按分类查看", "AttachmentEmployeeViewFormPlugin_1", "hr-hspm-formplugin",
            new Object[0]);
        // Tab keys other than these two are ignored and load nothing.
        if (tabKey.equals("personview")) {
            // 按人员查看
            showList(tabKey, "personviewcont", "hspm_attachmentorglist",
                captionPerson);
        } else if (tabKey.equals("atttypeview")) {
            // 按分类查看
            showList(tabKey, "atttypecont", "hspm_attachmenttreelist",
                captionType);
        }
    }
}
