/*
 * Keeps startdate and enddate in step with the appointment fields as they are edited. startdate
 * always follows appointdate, and enddate follows dismissdate only while appointtypestatus is "2".
 * On a status change, enddate is first cleared and then refilled only for "2", so moving from "2"
 * to any other status leaves enddate empty. A new dismissdate under any other status leaves
 * enddate untouched.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 任免关系增加适用期字段。
 */
public final class FileManageAppointRemoveRelPlugin extends AbstractFormPlugin {

    private static final Log LOGGER = LogFactory.getLog(FileManageAppointRemoveRelPlugin.class);

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String key = args.getProperty().getName();
        DynamicObject dy = this.getModel().getDataEntity();
            if ("appointtypestatus".equals(key)){
                this.getModel().setValue("startdate",dy.getDate("appointdate"));
                this.getModel().setValue("enddate",null);
                if ("2".equals(dy.getString("appointtypestatus"))){
                    this.getModel().setValue("enddate",dy.getDate("dismissdate"));
                }
            } else if ("appointdate".equals(key)) {
                this.getModel().setValue("startdate",dy.getDate("appointdate"));
            } else if ("dismissdate".equals(key)) {
                if ("2".equals(dy.getString("appointtypestatus"))){
                    this.getModel().setValue("enddate",dy.getDate("dismissdate"));
                }
            }



    }
}
