/*
 * Shows department leaders and superiors as rows of avatar-and-name cards built at runtime. Each
 * group comes from a JSON custom parameter: "depleader" is drawn into "content2" and "supers" into
 * "content1". At most ten people are drawn per group. beforeBindData hides a group's panel when
 * its parameter is empty. The static builders create the card controls, and a shared counter keeps
 * their ids and keys unique.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.business.util.StyleBuilder;

/**
 * 上级/分管领导
 *
 */
public final class ShowMoreSuperPlugin extends HRDataBaseEdit {

    /**
     * Map key holding a department leader's display name.
     */
    private static final String NAME = "name";
    /**
     * Maximum number of people drawn in one group.
     */
    private static final int SHOW_SIZE = 10;

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
        //部门领导
        drawFlex(args, "depleader", "content2");
        //上级/分管领导
        drawFlex(args, "supers", "content1");
    }

    /**
     * An empty parameter adds nothing, leaving that container blank.
     */
    private void drawFlex(LoadCustomControlMetasArgs args, String paramKey, String flexKey) {
        FormShowParameter source = (FormShowParameter) args.getSource();
        String param = source.getCustomParam(paramKey);
        if(HRStringUtils.isNotEmpty(param)){
            // The parameter is a JSON list of maps, one per person.
            List<Map<String, Object>> infoList = SerializationUtils.fromJsonString(param, List.class);
            int size = infoList.size() <= SHOW_SIZE ? infoList.size() : SHOW_SIZE;
            // Takes the first min(size, 10) entries; with 12 entries, entries 1 to 10 are kept.
            List<Map<String, Object>> realList = infoList.subList(0, size >= SHOW_SIZE ? SHOW_SIZE : size);
            // Reversal happens in place on the subList view, so it also reorders those first
            // entries of infoList. Because createLeadersFlexPanelAp walks the list backwards, the
            // two reversals cancel and the cards come out in the original order.
            Collections.reverse(realList);
            // 立即执行构件树生成方法
            FlexPanelAp leadersFlexPanelAp = ShowMoreSuperPlugin.createLeadersFlexPanelAp(realList, paramKey);
            Map<String, Object> mapHeadMap = new HashMap<>();
            mapHeadMap.put("id", flexKey);
            // Only the generated panel's child items are sent, placed under the existing container
            // named by flexKey.
            mapHeadMap.put("items", leadersFlexPanelAp.createControl().get("items"));
            args.getItems().add(mapHeadMap);
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String depleader = formShowParameter.getCustomParam("depleader");
        String supers = formShowParameter.getCustomParam("supers");
        // Hides each group whose parameter is missing, matching drawFlex, which draws nothing for
        // it.
        if(HRStringUtils.isEmpty(depleader)){
            this.getView().setVisible(Boolean.FALSE, "depleader");
        }
        if(HRStringUtils.isEmpty(supers)){
            this.getView().setVisible(Boolean.FALSE, "supers");
        }
    }


    /**
     * 构建人名flex树部件
     *
     * @param personList 人员信息
     * @return FlexPanelAp
     */
    public static FlexPanelAp createLeadersFlexPanelAp(List<Map<String, Object>> personList, String paramKey) {

        // Each person uses four consecutive index values: the first takes 1 to 4 and the second 5
        // to 8; the superiors start after the department leaders' forty. This keeps every control
        // id and key unique.
        FlexPanelAp myFlexFlexPanelAp = ShowMoreSuperPlugin.getMyFlexFlexPanelAp();
        // id序号
        int index = "supers".equals(paramKey) ? SHOW_SIZE * 4 + 1 : 1;
        // 按人员循环构建
        for (int i = personList.size() - 1; i >= 0; i--) {
            Map<String, Object> map = personList.get(i);
            // 人员外层Flex
            FlexPanelAp personFlexPanelAp = ShowMoreSuperPlugin.getPersonFlexPanelAp(index++);
            // 人员名称Flex
            FlexPanelAp personFlex1PanelAp = ShowMoreSuperPlugin.getPersonFlex1PanelAp(index++);
            // 人员名称
            LabelAp personNameLabelAp = ShowMoreSuperPlugin.getPersonNameLabelAp(index++);
            // 头像
            ImageAp headSculptureImageAp = ShowMoreSuperPlugin.getHeadSculptureImageAp(index++);
            String pic = "";
            // Department leader maps use "name" and "headsculpture", while superior maps use
            // "employee.name" and "employee.headsculpture". A missing name shows as empty text.
            if ("depleader".equals(paramKey)) {
                personNameLabelAp.setName(new LocaleString((String) map.getOrDefault(NAME, "")));
                pic = (String) map.getOrDefault("headsculpture", "");
            }
            if ("supers".equals(paramKey)) {
                personNameLabelAp.setName(new LocaleString((String) map.getOrDefault("employee.name", "")));
                pic = (String) map.getOrDefault("employee.headsculpture", "");
            }
            // Without a picture path, the avatar keeps the default head icon; otherwise the path
            // is expanded to a full URL.
            if (HRStringUtils.isNotEmpty(pic)) {
                headSculptureImageAp.setImageKey(HRImageUrlUtil.getImageFullUrl(pic));
            }
            // Each card holds the avatar followed by an inner flex that contains the name label.
            personFlexPanelAp.getItems().add(headSculptureImageAp);
            personFlex1PanelAp.getItems().add(personNameLabelAp);
            personFlexPanelAp.getItems().add(personFlex1PanelAp);
            myFlexFlexPanelAp.getItems().add(personFlexPanelAp);
        }
        return myFlexFlexPanelAp;
    }

    /**
     * 获取myflex
     *
     * @return {@link FlexPanelAp }
     */
    public static FlexPanelAp getMyFlexFlexPanelAp() {
        // The root row uses no wrapping, so all cards stay on a single line.
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("kVcGY4BJCq");
        ap.setDirection("row");
        ap.setAlignContent("flex-start");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(6);
        ap.setKey("myflex");
        ap.setWrap(false);
        ap.setGrow(0);
        return ap;
    }

    /**
     * 获取人员Flex
     *
     * @param index 下标
     * @return {@link FlexPanelAp }
     */
    public static FlexPanelAp getPersonFlexPanelAp(int index) {
        // Outer card, 133px by 50px, laid out as a row; its id and key carry the index.
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("P6iQxj89uf" + index);
        ap.setDirection("row");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(index);
        ap.setName(new LocaleString(ResManager.loadKDString("Flex容器", "ShowMoreSuperPlugin_0", "hr-hspm-formplugin", new Object[0])));
        ap.setKey("personflex" + index);
        ap.setParentId("kVcGY4BJCq");
        ap.setWrap(false);
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setWidth(new LocaleString("133px"));
        ap.setHeight(new LocaleString("50px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("0px", "5px", "5px", "5px").build());
        return ap;
    }

    /**
     * 获取人员Flex1
     *
     * @param index 下标
     * @return {@link FlexPanelAp }
     */
    public static FlexPanelAp getPersonFlex1PanelAp(int index) {
        // Column container for the name, 100px wide, pushed 12px down to line up with the avatar.
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("P6iQDUj89uf" + index);
        ap.setDirection("column");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(index);
        ap.setName(new LocaleString(ResManager.loadKDString("Flex容器", "ShowMoreSuperPlugin_0", "hr-hspm-formplugin", new Object[0])));
        ap.setKey("personflex1" + index);
        ap.setParentId("P6iQxj89uf");
        ap.setWrap(false);
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setWidth(new LocaleString("100px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("12px", "0px", "0px", "2px").build());
        return ap;
    }

    /**
     * 获取头像
     *
     * @param index 下标
     * @return {@link ImageAp }
     */
    public static ImageAp getHeadSculptureImageAp(int index) {
        // A 24px image whose 12px radius is half its size; it starts with the default head icon.
        ImageAp ap = new ImageAp();
        ap.setImageKey("/icons/pc/other/default_head.png");
        ap.setId("micCxIk7ib" + index);
        ap.setRadius("12px");
        ap.setKey("headsculpture" + index);
        ap.setHeight(new LocaleString("24px"));
        ap.setParentId("P6iQxj89uf");
        ap.setWidth(new LocaleString("24px"));
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("12px", "0px", "0px", "0px").build());
        return ap;
    }

    /**
     * 获取人员name label
     *
     * @param index 下标
     * @return {@link LabelAp }
     */
    public static LabelAp getPersonNameLabelAp(int index) {
        // The name label uses 14px font and is 90px wide; its index is always 1.
        LabelAp ap = new LabelAp();
        ap.setLabelStyle("1");
        ap.setId("dB4fWptkAU" + index);
        ap.setKey("personname" + index);
        ap.setIndex(1);
        ap.setParentId("P6iQxj89uf");
        ap.setName(new LocaleString(ResManager.loadKDString("标签", "ShowMoreSuperPlugin_1", "hr-hspm-formplugin", new Object[0])));
        ap.setFontSize(14);
        ap.setWidth(new LocaleString("90px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("3px", "4px", "0px", "4px").build());
        ap.setGrow(0);
        ap.setShrink(1);
        return ap;
    }

}
