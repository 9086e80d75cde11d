/*
 * Fills empty birthday fields in a chain on the mobile birthday form: entering birthday copies it
 * into julianbirthday, and entering julianbirthday derives lunarcalendarbirthday through
 * LunarcalendarUtil. A field that already holds a value is never overwritten, and clearing a
 * source field changes nothing.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import java.util.Date;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hrpi.business.infrastructure.utils.LunarcalendarUtil;

/**
 * @Description 员工信息-编辑出生日期界面插件
 */
public final class EmployeeBirthdayMobEditPlugin extends AbstractMobFormPlugin {

    private static final Log LOGGER = LogFactory.getLog(EmployeeBirthdayMobEditPlugin.class);

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        if (HRStringUtils.equals(key, "birthday")) {
            // 出生日期有值，儒略历生日为空时，则儒略历生日=出生日期
            if (getModel().getValue("birthday") == null) {
                return;
            }
            if (getModel().getValue("julianbirthday") != null){
                return;
            }
            // If this setValue raises its own change event, the julianbirthday branch then fills
            // the lunar date as well.
            getModel().setValue("julianbirthday", getModel().getValue("birthday"));
        }else if (HRStringUtils.equals(key, "julianbirthday")){
            // 儒略历生日有值，阴历生日为空时，则阴历生日=儒略历生日
            if (getModel().getValue("julianbirthday") == null) {
                return;
            }
            if (getModel().getValue("lunarcalendarbirthday") != null){
                return;
            }
            // The lunar date is derived from the Julian date, not straight from birthday.
            getModel().setValue("lunarcalendarbirthday", LunarcalendarUtil.getLunarcalendarBirthday((Date) this.getModel().getValue("julianbirthday")));
        }
    }
}
