/*
 * Lists the certificates of one education record on mobile and sets the page title to "教育证件".
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.list;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Label;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;

/**
 * 教育经历证书移动端列表插件
 */
public final class PerEduExpCertInfoMobListPlugin extends ManFileMobileCommonListPlugin {
    @Override
    public void setFilter(SetFilterEvent e) {
        // The parent view's current education record id is the key for this list.
        long perEduExpId = this.getView().getParentView().getModel().getDataEntity().getLong("id");
        QFilter perEduExp = new QFilter("pereduexp", "=", perEduExpId);
        // Adds to the existing filters instead of replacing them, so only certificates whose
        // pereduexp equals that id are listed.
        e.getQFilters().add(perEduExp);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        Label label = this.getView().getControl("titlelabelap");
        // Sets the title after the base binding.
        label.setText(ResManager.loadKDString("教育证件", "PerEduExpCertInfoMobListPlugin_0", "hr-hspm-formplugin"));
    }
}
