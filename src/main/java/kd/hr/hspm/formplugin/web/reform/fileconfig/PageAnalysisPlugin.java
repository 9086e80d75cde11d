/*
 * Lists the analysed elements of a mobile form and a PC form, whose ids come from the analyregion
 * and analyregiontwo parameters, in a grid for the user to pick from. PageAnalysisService fills
 * the entry collection before binding, optionally told to skip the groups named in filtergroup.
 * When btnok is clicked, the selected rows return to the parent under "data" and the form closes.
 */
package kd.hr.hspm.formplugin.web.reform.fileconfig;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hspm.business.reform.fileconfig.PageAnalysisService;

/**
 * 页面解析页面
 *
 */
public final class PageAnalysisPlugin extends HRDynamicFormBasePlugin {
    private static final Log LOGGER = LogFactory.getLog(PageAnalysisPlugin.class);
    /**
     * A single static service instance is shared by every instance of this plugin.
     */
    private static final PageAnalysisService SERVICE = new PageAnalysisService();

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("btnok");
    }

    @Override
    public void beforeBindData(EventObject args) {
        super.beforeBindData(args);
        DynamicObjectCollection showDys = this.getModel().getEntryEntity("entryentity");
        // The collection is cleared first so the service fills an empty entry list.
        showDys.clear();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String mobFormId = formShowParameter.getCustomParam("analyregion");
        String pcFormId = formShowParameter.getCustomParam("analyregiontwo");
        // The employeeself flag is passed to the service unchanged, including when it is null.
        Boolean self = formShowParameter.getCustomParam("employeeself");

        if(null != formShowParameter.getCustomParam("filtergroup")){
            // 按逗号拆分需要过滤的分组
            String filterGroup = formShowParameter.getCustomParam("filtergroup");
            // Splitting does not trim, so "a,b" gives [a, b] but "a, b" gives [a, " b"].
            List<String> filterGroupList = Arrays.stream(filterGroup.split(",")).collect(Collectors.toList());

            SERVICE.analysisPageEntityType(this.getView(), mobFormId,pcFormId, showDys, self,filterGroupList);

        } else {
            SERVICE.analysisPageEntityType(this.getView(), mobFormId,pcFormId, showDys, self);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key=((Control)evt.getSource()).getKey();
        if("btnok".equals(key)){
            DynamicObjectCollection retData=new DynamicObjectCollection();
            EntryGrid entryGrid= this.getView().getControl("entryentity");
            int[] selectRows = entryGrid.getSelectRows();
            DynamicObjectCollection dynamicObjects= this.getModel().getEntryEntity("entryentity");
            // If nothing is selected, the form closes without returning data. Selected grid
            // indices are used directly as positions in entryentity.
            if(selectRows!=null && selectRows.length>0){
                for(int selectRow:selectRows){
                    retData.add(dynamicObjects.get(selectRow));
                }
                Map<String, Object> map= new HashMap();
                map.put("data", retData);
                this.getView().returnDataToParent(map);
            }
            this.getView().close();
        }
    }
}
