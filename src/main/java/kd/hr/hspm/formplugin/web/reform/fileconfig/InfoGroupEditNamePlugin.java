/*
 * Edits a multilingual info-group name passed in by the parent form. The current name is shown in
 * the field, and btnok returns the edited name only when it is non-empty and differs from the
 * original. The result goes back as a JSON string together with the group number received from the
 * parent.
 */
package kd.hr.hspm.formplugin.web.reform.fileconfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 信息分组名称编辑插件
 *
 */
public final class InfoGroupEditNamePlugin extends HRDynamicFormBasePlugin {


    @Override
    public void registerListener(EventObject object) {
        super.registerListener(object);
        this.addClickListeners("btnok");
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);

        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The parent supplies the name as a JSONObject keyed by locale. It is cast directly, and
        // when it is absent the field stays empty.
        JSONObject infoGroupName = formShowParameter.getCustomParam("maingroupname");
        if(infoGroupName != null){
            this.getModel().setValue("maingroupname", infoGroupName);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control)evt.getSource();
        if("btnok".equals(control.getKey())){
            ILocaleString localeString = this.getModel().getDataEntity().getLocaleString("maingroupname");
            // An empty value for the current locale is rejected, whatever the other locales
            // contain.
            if(HRStringUtils.isEmpty(localeString.getLocaleValue())){
                this.getView().showTipNotification(
                        ResManager.loadKDString("请确认修改信息组名称。",
                        "InfoGroupEditNamePlugin_0", "hr-hspm-formplugin", new Object[0]));
                return;
            }

            boolean isChange = false;
            JSONObject oldMainGroupName = (JSONObject) this.getView().getFormShowParameter().getCustomParam("maingroupname");
            // Without an original name to compare against, any non-empty name is accepted as a
            // change.
            if (null != oldMainGroupName) {
                Iterator<Map.Entry<String, String>> entryIterator = localeString.entrySet().iterator();

                while(entryIterator.hasNext()) {
                    Map.Entry<String, String> entry = entryIterator.next();
                    // The GLang entry is left out of the comparison, so only per-locale values
                    // count.
                    if (!"GLang".equals(entry.getKey())) {
                        // The comparison ignores case and skips null values. Example: an old zh_CN
                        // value "Base" and a new value "base" do not count as a change, while a
                        // differing en_US value does.
                        if (null != entry.getValue() && !entry.getValue().equalsIgnoreCase(oldMainGroupName.getString(entry.getKey()))) {
                            isChange = true;
                            break;
                        }
                    }
                }

                if (!isChange) {
                    this.getView().showTipNotification(
                           ResManager.loadKDString("请确认修改信息组名称。", "InfoGroupEditNamePlugin_0", "hr-hspm-formplugin", new Object[0]));
                    return;
                }
            }

            // The whole locale map, GLang included, is serialized for the parent.
            String nameStr = JSON.toJSONString(localeString);
            String number = (String) this.getView().getFormShowParameter().getCustomParam("maingroupnumber");
            Map<String, Object> retMap = new HashMap<String, Object>(2);
            retMap.put("maingroupname", nameStr);
            retMap.put("maingroupnumber", number);
            this.getView().returnDataToParent(retMap);
            this.getView().close();
        }
    }
}
