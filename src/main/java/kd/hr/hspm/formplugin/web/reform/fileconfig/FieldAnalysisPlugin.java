/*
 * Fills a field-picker form through FieldAnalysisService before the data binds. When btnok is
 * clicked, the chosen grid rows are sent back to the opening form under the key "data", and the
 * form closes.
 */
package kd.hr.hspm.formplugin.web.reform.fileconfig;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hspm.business.reform.fileconfig.FieldAnalysisService;

/**
 * 实体字段解析页面
 *
 */
public final class FieldAnalysisPlugin extends HRDynamicFormBasePlugin {

    private static final Log LOGGER = LogFactory.getLog(FieldAnalysisPlugin.class);

    /**
     * Each plugin instance holds its own service, which reads the fields from this view when
     * analysisDataEntityType runs.
     */
    private FieldAnalysisService fieldAnalysisService = new FieldAnalysisService();

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("btnok");
    }

    @Override
    public void beforeBindData(EventObject args) {
        super.beforeBindData(args);
        fieldAnalysisService.analysisDataEntityType(this.getView());
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key=((Control)evt.getSource()).getKey();
        if("btnok".equals(key)){
            DynamicObjectCollection retData=new DynamicObjectCollection();
            DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity("entryentity");
            EntryGrid entryGrid = this.getView().getControl("entryentity");
            int[] selectRows = entryGrid.getSelectRows();
            // With no rows selected, nothing is returned to the parent, but the form still closes.
            if(selectRows!=null && selectRows.length>0){
                for(int selectRow:selectRows){
                    // Each selected grid index is used directly as a position in entryentity, so
                    // grid order must match the collection order.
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
