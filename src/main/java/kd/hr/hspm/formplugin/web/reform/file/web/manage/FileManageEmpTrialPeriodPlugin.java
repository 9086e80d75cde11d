/*
 * Trial-period form plugin whose propertyChanged only passes the event to the base plugin, adding
 * no behaviour of its own.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * @description 试用期
 */
public final class FileManageEmpTrialPeriodPlugin extends AbstractFormPlugin {
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
    }
}
