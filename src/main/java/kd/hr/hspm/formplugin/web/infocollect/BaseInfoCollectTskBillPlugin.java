/*
 * Base edit plugin for information-collection task forms. Before the form opens, it replaces the
 * caption with a localized title and marks the show parameter as having rights, so subclasses
 * inherit both.
 */
package kd.hr.hspm.formplugin.web.infocollect;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class BaseInfoCollectTskBillPlugin extends HRDataBaseEdit {

    protected static final String HSSC_APPKEY = "hssc";
    protected static final String CHECK_RIGHT_APPID = "checkRightAppId";
    protected static final String CONTENT_FLEX = "content";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        e.getFormShowParameter().setCaption(ResManager.loadKDString("我的档案", "BaseInfoCollectTskBillPlugin_0", "hr-hspm-formplugin", new Object[0]));
        e.getFormShowParameter().setHasRight(true);
    }
}
