/*
 * Keeps a foreign-language record's language and its level (languagecert) consistent in both
 * directions. The level picker is filtered to the chosen language. Picking a level sets the
 * language to that level's languagetype. Changing the language clears a level that belongs to
 * another language. The filter only applies once registerListener has hooked the picker.
 */
package kd.hr.hspm.formplugin.web.reform.file.common;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * 人员档案：外语信息编辑公共插件
 */
public class BaseMyFilePerLgAbilityEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // The control may be absent from a given layout, so the listener is added only when it
        // exists.
        BasedataEdit basedataEdit = this.getControl("languagecert");
        if (basedataEdit != null) {
            basedataEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String key = evt.getProperty().getName();
        // 等级F7过滤：只能选择对应语种的等级
        if ("languagecert".equals(key)) {
            long languageId = this.getModel().getDataEntity().getLong("language.id");
            // An id of 0 means no language is chosen yet, so no filter is added and levels of
            // every language can be picked.
            if (languageId != 0L) {
                evt.getCustomQFilters().add(new QFilter("languagetype", "=", languageId));
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String key = args.getProperty().getName();
        // Only the first change-set entry's new value is used.
        Object newValue = args.getChangeSet()[0].getNewValue();
        switch (key) {
            case "languagecert":
                DynamicObject languageCertDy = (DynamicObject) newValue;
                // Clearing the level leaves the language as it is.
                if (HRObjectUtils.isEmpty(languageCertDy)) {
                    return;
                }
                // 设置为等级对应的语种
                this.getModel().setValue("language", languageCertDy.get("languagetype"));
                break;
            case "language":
                DynamicObject languageDy = (DynamicObject) newValue;
                if (HRObjectUtils.isEmpty(languageDy)) {
                    // With no language no level can match, so the level is cleared as well.
                    this.getModel().setValue("languagecert", null);
                    break;
                }
                // 如果外语信息存在等级，但是等级不属于该语种时，清空等级
                if (languageDy.getLong("id") != this.getModel().getDataEntity().getLong("languagecert.languagetype.id")) {
                    this.getModel().setValue("languagecert", null);
                }
                break;
        }
    }
}
