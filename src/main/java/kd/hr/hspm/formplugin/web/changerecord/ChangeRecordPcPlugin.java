/*
 * Builds the left navigation of the PC change-record page and opens the log list for the selected
 * group. draw reads four group maps from the page cache, all keyed by group key. For each group
 * with logs it adds a clickable label inside its own panel, then opens the first such group in
 * "mainpagepanel" and highlights it; with no groups, an empty panel is shown instead. onGetControl
 * supplies Label controls for these dynamic keys so that click can open the chosen group and move
 * the highlight. "lastlab" in the view's page cache holds the highlighted group.
 */
package kd.hr.hspm.formplugin.web.changerecord;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Label;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @desc:
 *     修改记录 人员信息PC端上方子页。
 */
public final class ChangeRecordPcPlugin extends ChangeRecordBasePlugin {

    /**
     * 画图：加载存在日志的分组标签，之后自动打开第一个分组
     */
    @Override
    protected void draw() {
        // All four maps are deserialized from the page cache and keyed by the same group key:
        // origin entity number, display name, entity number and timeline flag.
        Map<String, String> tabInfoAndOrigMap =
                SerializationUtils.fromJsonString(this.getPageCache().get("embedAndOriginMap"), Map.class);
        Map<String, String> tabPageNameMap =
                SerializationUtils.fromJsonString(this.getPageCache().get("embedAndNameMap"), Map.class);
        Map<String, String> tabInfoMap =
                SerializationUtils.fromJsonString(this.getPageCache().get("embedAndEntityNumMap"), Map.class);
        Map<String, String> timeLineMap =
                SerializationUtils.fromJsonString(this.getPageCache().get("timelineMap"), Map.class);

        // 存放第一个分页
        String firstGroup = null;
        // Runtime container built here; its items replace the contents of the same-named control
        // below.
        FlexPanelAp relatePanelAp = new HRFlexPanelAp.Builder("flexpanelrelateinfo").setWrap(false).setDirection("column").build();
        // 遍历tab组，为存在日志的分组生成标签
        for (Map.Entry<String, String> entry : tabInfoMap.entrySet()) {
            String timeLine = timeLineMap.get(entry.getKey());
            // 判断主子页是否存在日志
            List<String> pageList = new ArrayList<>();
            // A group is checked against its own entity number together with its origin entity
            // number.
            pageList.add(entry.getValue());
            String originNum = tabInfoAndOrigMap.get(entry.getKey());
            if (HRStringUtils.isNotEmpty(originNum)) {
                pageList.add(originNum);
            }
            pageList.add(originNum);
            // "1" in timelineMap means the group is checked as a timeline.
            if (isExistRecord(pageList, "1".equals(timeLine))) {
                String pageKey = entry.getKey();
                String groupName = tabPageNameMap.get(pageKey);
                // The panel key "itempanelap" plus the group key must match the one
                // setColorForClick rebuilds, or highlighting would target a different control.
                FlexPanelAp relateLabelPanelAp = new HRFlexPanelAp.Builder("itempanelap" + pageKey).setWrap(false)
                        .setDirection("row").setAlignContent("flex-start").setWidth("160px")
                        .setAlignItems("flex-start").setHeight("40px").build();
                // The label key equals the group key; onGetControl and click rely on this to map a
                // click back to its group.
                LabelAp lblRelatePageAp = new HRLabelAp.Builder(pageKey).setId(pageKey).setName(groupName)
                        .setFontSize(14).setClickable(true).setForeColor("#333333").setPaddingLeft("20px")
                        .setMarginTop("10px").build();
                relateLabelPanelAp.getItems().add(lblRelatePageAp);
                relatePanelAp.getItems().add(relateLabelPanelAp);

                // The first group with logs met during iteration is opened and highlighted after
                // the loop.
                if (firstGroup == null) {
                    firstGroup = pageKey;
                }
            }
        }
        // 将关联信息标签循环加进去
        Container container = this.getView().getControl("flexpanelrelateinfo");
        // The new items are added to the existing container, indexed, and then pushed to the
        // client as metadata; without the index the server would not resolve the new keys.
        container.getItems().addAll(((Container) relatePanelAp.buildRuntimeControl()).getItems());
        this.getView().createControlIndex(container.getItems());
        this.getView().updateControlMetadata("flexpanelrelateinfo", relatePanelAp.createControl());

        boolean isEmpty = firstGroup == null;
        // With no group containing logs, nothing is opened and only the empty placeholder is
        // shown.
        if (!isEmpty) {
            this.showRightPageInContainer(firstGroup);
            setSelectStyle(firstGroup, this.getView());
        }
        setEmptyVisible(isEmpty);
    }

    /**
     * @desc:
     * 根据是否存在记录切换导航面板和空页面的显示
     * @param isEmpty 是否没有记录
     */
    private void setEmptyVisible(boolean isEmpty) {
        this.getView().setVisible(!isEmpty, new String[] {"flexpanelorgnav"});
        this.getView().setVisible(isEmpty, new String[] {"flexempty"});
    }

    /**
     * @desc:
     * 打开右侧容器面页面
     * @param relatedNumber 标签分组中的number值
     */
    private void showRightPageInContainer(String relatedNumber) {
        Map<String, String> tabInfoMap =
                SerializationUtils.fromJsonString(this.getPageCache().get("embedAndEntityNumMap"), Map.class);
        Map<String, String> timeLineMap =
                SerializationUtils.fromJsonString(this.getPageCache().get("timelineMap"), Map.class);
        // 打开的当前标签的子页
        String entityName = tabInfoMap.get(relatedNumber);
        // A key without an entity number opens nothing, leaving the container as it was.
        if (HRStringUtils.isEmpty(entityName)) {
            return;
        }
        Map<String, String> tabInfoAndOrigMap =
                SerializationUtils.fromJsonString(this.getPageCache().get("embedAndOriginMap"), Map.class);
        List<String> pageList = new ArrayList<>();
        pageList.add(entityName);
        String originNum = tabInfoAndOrigMap.get(relatedNumber);
        if (HRStringUtils.isNotEmpty(originNum)) {
            pageList.add(originNum);
        }
        FormShowParameter showParameter = new FormShowParameter();
        // The list form opens inside "mainpagepanel" and reads entityName, employee and timeLine
        // in its beforeBindData.
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("mainpagepanel");
        showParameter.setCustomParam("entityName", pageList);
        showParameter.setCustomParam("employee", getEmployeeId());
        showParameter.setCustomParam("timeLine", timeLineMap.get(relatedNumber));
        showParameter.setFormId("hspm_changerecordlist");
        showParameter.setStatus(OperationStatus.VIEW);
        this.getView().showForm(showParameter);
    }

    /**
     * @desc:
     * 创建label控件
     * @param args onGetControl接口参数
     */
    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);
        // Labels added at runtime have no server-side control, so one is supplied here for each
        // key that matches a group name.
        FormView formView = (FormView)args.getSource();
        String content = this.getPageCache().get("embedAndNameMap");
        if (HRStringUtils.isEmpty(content)){
            return;
        }
        Map<String, String> tabPageNameMap = SerializationUtils.fromJsonString(content, Map.class);
        if (tabPageNameMap == null || tabPageNameMap.size() == 0) {
            return;
        }
        for (String infoGroupName : tabPageNameMap.keySet()) {
            // The key match ignores case, and click lowercases the key before lookups, so map
            // lookups succeed only for lowercase group keys.
            if (infoGroupName.equalsIgnoreCase(args.getKey())) {
                // 保存每个信息组的控件，并注册点击事件
                Label relateLabel = new Label();
                relateLabel.setKey(infoGroupName);
                relateLabel.setView(formView);
                // Registering this plugin as the listener routes label clicks to click below.
                relateLabel.addClickListener(this);
                args.setControl(relateLabel);
                break;
            }
        }
    }

    /**
     * @desc:
     * 点击label事件
     * @param evt 事件
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Only label clicks are handled; other click sources just reach the base class.
        if (evt.getSource() instanceof Label) {
            Label curClickLabel = (Label)evt.getSource();
            String labelName = curClickLabel.getKey();
            showRightPageInContainer(labelName.toLowerCase(Locale.ENGLISH));
            setSelectStyle(labelName.toLowerCase(Locale.ENGLISH), this.getView());
        }
    }

    /**
     * @desc:
     * 设置左侧label点击样式
     * @param currNumber 当前页number
     * @param view 视图
     */
    private void setSelectStyle(String currNumber, IFormView view) {
        // 上一点击的label
        String oldClickNumber = view.getPageCache().get("lastlab");
        // Clicking the already highlighted group skips restyling, though the list form was still
        // reopened by click.
        if (HRStringUtils.isNotEmpty(oldClickNumber) && oldClickNumber.equals(currNumber)) {
            return;
        }
        Map<String, String> tabPageNameMap =
                SerializationUtils.fromJsonString(this.getPageCache().get("embedAndNameMap"), Map.class);
        // The new group is stored before restyling, so the next call resets this one.
        view.getPageCache().put("lastlab",currNumber);
        // 点击的label改样式点击样式
        String curGroupName = tabPageNameMap.get(currNumber);
        if (HRStringUtils.isNotEmpty(curGroupName)) {
            setColorForClick(currNumber, curGroupName, "1", view);
        }
        // 上一个点击的改初始样式
        String oldGroupName = tabPageNameMap.get(oldClickNumber);
        if (HRStringUtils.isNotEmpty(oldGroupName)) {
            setColorForClick(oldClickNumber, oldGroupName, "0", view);
        }
    }

    /**
     * @desc:
     * 设置点击后样式
     * @param regNumber info number
     * @param groupName group name
     * @param click 是否被点击
     * @param view 视图
     */
    private static void setColorForClick(String regNumber, String groupName, String click, IFormView view) {
        // Label metadata is rebuilt with the same key and pushed to replace the client's copy of
        // the label.
        LabelAp lblRelatePageAp = new HRLabelAp.Builder(regNumber).setId(regNumber).setName(groupName).setFontSize(14)
                .setClickable(true).setMarginTop("10px").build();
        // 初始样式
        setInitOrClickStyle(lblRelatePageAp, "20px");

        // "1" means selected and uses the theme colour; anything else restores the plain grey.
        if ("1".equals(click)) {
            lblRelatePageAp.setForeColor("themeColor");
        } else {
            lblRelatePageAp.setForeColor("#333333");
        }
        view.updateControlMetadata(lblRelatePageAp.getKey(), lblRelatePageAp.createControl());

        // Panel rebuilt with the same key as in draw, then pushed so its background and border
        // change with the selection.
        FlexPanelAp relateLabelPanelAp =
                new HRFlexPanelAp.Builder("itempanelap" + regNumber).setWrap(false).setDirection("row")
                        .setJustifyContent("flex-start").setAlignItems("flex-start").setHeight("40px").build();

        if ("1".equals(click)) {
            relateLabelPanelAp.setBackColor("themeColor|10");
            Style style = new Style();
            Border border = new Border();
            String borderStyle = "2px_solid_themeColor";
            border.setLeft(borderStyle);
            style.setBorder(border);
            // 18px padding plus the 2px left border equals the 20px padding of an unselected
            // label; this version reaches the client only through the panel items, since the label
            // was already pushed above with 20px.
            setInitOrClickStyle(lblRelatePageAp, "18px");
            relateLabelPanelAp.setStyle(style);
            // Only the selected panel is widened to 100%; unselected panels get no width here.
            relateLabelPanelAp.setWidth(new LocaleString("100%"));
        } else {
            relateLabelPanelAp.setBackColor("#ffffff");
        }

        relateLabelPanelAp.getItems().add(lblRelatePageAp);
        view.updateControlMetadata(relateLabelPanelAp.getKey(), relateLabelPanelAp.createControl());
    }

    /**
     * @desc:
     * 设置标签的左内边距和上外边距
     * @param lblRelatePageAp 标签
     * @param left 左内边距
     */
    private static void setInitOrClickStyle(LabelAp lblRelatePageAp, String left) {
        // A new Style replaces the label's whole style, keeping the 10px top margin alongside the
        // given left padding.
        Style style1 = new Style();
        Padding padding = new Padding();
        padding.setLeft(left);
        style1.setPadding(padding);
        Margin margin = new Margin();
        margin.setTop("10px");
        style1.setMargin(margin);
        lblRelatePageAp.setStyle(style1);
    }
}
