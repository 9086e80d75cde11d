/*
 * Runs the dialog where education certificate attachments are uploaded and then copied into the
 * parent form's "expcert" entry. When the data is bound, it fills "entryentity" with one row per
 * enabled, status-C certificate type that the caller did not report as already having an
 * attachment. If the caller passes a limit, it also caps the attachment count. Uploading or
 * clearing attachments on a row sets or clears that row's uploader and upload time. Clicking OK
 * leaves an "ok" flag in the page cache, and beforeClosed acts on that flag. It appends rows that
 * have attachments to the parent, runs OCR on each row's first file, and refreshes the parent.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.AttachmentProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.AttachmentEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hspm.formplugin.web.infoclassify.pereduexpinfo.PereduexpinfoOcrHelper;
import kd.sdk.hr.hpfs.business.internal.utils.ObjectUtils;

/**
 * hr侧学历附件上传插件
 *
 */
public final class NewEduAttachPlugin extends HRDataBaseEdit {
    /**
     * Used only to trace the attachment count limit read in beforeBindData.
     */
    private static final Log LOGGER = LogFactory.getLog(NewEduAttachPlugin.class);

    /**
     * Registers this plugin on "btnok" so a click reaches beforeClick below.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Button btnok = this.getControl("btnok");
        btnok.addClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // A JSON array of certificate type ids held as strings; when it is absent or empty, no
        // type is excluded and every enabled, status-C type gets a row.
        String hasAttachEduCertType = formShowParameter.getCustomParam("hasAttachEducerttype");

        // 已经有附件的人员证书类别id集合
        Set<String> educerttypeIdSet = HRStringUtils.isEmpty(hasAttachEduCertType) ? new HashSet<>() : SerializationUtils.fromJsonString(hasAttachEduCertType, Set.class);
        // 新增的附件下拉：筛选证书类别表中没有附件的
        this.setAttType(educerttypeIdSet);
        // When this parameter is given, it must be an integer string, because Integer.parseInt
        // throws on anything else. For example, "3" lets the attachment field hold at most three
        // files.
        String allowAttachSize = formShowParameter.getCustomParam("allowAttachSize");
        LOGGER.info("allowAttachSize: {}", allowAttachSize);
        if (!HRStringUtils.isEmpty(allowAttachSize)) {
            AttachmentEdit attachmentEdit = this.getControl("attachmentfield");
            AttachmentProp attachmentProp = (AttachmentProp) attachmentEdit.getProperty();
            attachmentProp.setMaxAtmCount(Integer.parseInt(allowAttachSize));
            LOGGER.info("attachmentProp.getMaxAtmCount(): {}", attachmentProp.getMaxAtmCount());

        }
    }


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Puts this dialog's page id in the parent's page cache under "hspm_neweduattach_pageid";
        // when there is no parent view, this is skipped.
        IFormView parentView = this.getView().getParentViewNoPlugin();

        if(parentView!=null){
            IPageCache parentCache = parentView.getPageCache();
            parentCache.put("hspm_neweduattach_pageid",this.getView().getPageId());
        }
    }

    /**
     * 初始化必添附件
     */
    private void setAttType(Set<String> educerttypeIdSet) {
        // Only types with enable = "1" and status = "C" qualify. Excluded ids are parsed with
        // Long.parseLong, so {"100","205"} removes types 100 and 205.
        QFilter qFilter = new QFilter("enable", "=", "1")
                .and("status", "=", "C");
        if (!CollectionUtils.isEmpty(educerttypeIdSet)) {
            qFilter.and("id", "not in", educerttypeIdSet.stream().map(Long::parseLong).collect(Collectors.toList()));
        }
        // Loads only the id and sorts by id, so the new rows appear in ascending type id order.
        DynamicObject[] allCerttype = BusinessDataServiceHelper.load("hbss_educerttype", "id", qFilter.toArray(), "id");

        // When no type qualifies, the entry stays empty and nothing can be uploaded.
        if (allCerttype == null || allCerttype.length == 0) {
            return;
        }
        // Creates all rows in one call; the loop pairs the i-th returned row index with the i-th
        // loaded type.
        int[] rowIndex = this.getModel().batchCreateNewEntryRow("entryentity", allCerttype.length);

        for (int i = 0; i < rowIndex.length; i++) {
            this.getModel().setValue("atttype",allCerttype[i],rowIndex[i]);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // Only changes to "attachmentfield" matter, and only the first entry of the change set is
        // read.
        String name = args.getProperty().getName();
        if (!HRStringUtils.equals(name, "attachmentfield")) {
            return;
        }
        final ChangeData changeData = args.getChangeSet()[0];
        final Object newValue = changeData.getNewValue();
        DynamicObjectCollection attachDys = (DynamicObjectCollection) newValue;
        // 获取当前修改的行号
        int rowIndex = changeData.getRowIndex();

        // A non-empty list stamps the current user's name and the current time. The values are
        // written straight onto the row object, so updateView is needed to show them.
        if (attachDys.size() > 0) {
            DynamicObjectCollection entryentityNow = this.getModel().getEntryEntity("entryentity");
            DynamicObject row = entryentityNow.get(rowIndex);
            row.set("uploader", UserServiceHelper.getUserInfoByID(RequestContext.get().getCurrUserId()).get("name"));
            row.set("uploadtime",new Date());
            this.getView().updateView("entryentity");
        } else {
            // Once all files are removed, the row's uploader and upload time are blanked through
            // the model.
            this.getModel().setValue("uploader", "", rowIndex);
            this.getModel().setValue("uploadtime", "", rowIndex);
        }
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // Only the OK button sets the flag; closing the dialog any other way copies nothing to the
        // parent.
        if ("btnok".equals(key)) {
            IPageCache cache = this.getView().getPageCache();
            cache.put("ok","1");
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        super.beforeClosed(evt);

        IPageCache cache = this.getView().getPageCache();
        // The flag is removed after processing, so a later close of the same page does not copy
        // the rows again.
        String ok = cache.get("ok");
        if(HRStringUtils.isNotEmpty(ok)){
            dataDealForPage();

            // 删除确认标记
            cache.remove("ok");
        }
    }


    /**
     * 电子证书ocr处理
     */
    private void dataDealForPage(){
        // Returns before touching the parent when the entry is empty or no row holds any
        // attachment.
        DynamicObjectCollection attachDys = this.getModel().getEntryEntity("entryentity");

        if(attachDys==null || attachDys.isEmpty() || attachDys.stream().allMatch(dy ->
                ObjectUtils.isEmpty(dy.getDynamicObjectCollection("attachmentfield")))){
            return;
        }

        IFormView parentView = this.getView().getParentView();
        IDataModel parentModel = parentView.getModel();

        DynamicObjectCollection expcertDys = parentModel.getEntryEntity("expcert");

        DynamicObject newRow;
        // Rows without attachments are skipped, so each new expcert row always carries at least
        // one file.
        for (DynamicObject row : attachDys) {
            DynamicObjectCollection attachmentfield = row.getDynamicObjectCollection("attachmentfield");
            if(attachmentfield!=null && !attachmentfield.isEmpty()){
                // The new parent row gets the row's certificate type object and the same
                // attachment collection.
                newRow = expcertDys.addNew();
                newRow.set("certtype", row.getDynamicObject("atttype"));
                newRow.set("attachmentfield",attachmentfield);
                long educerttypeId = row.getLong("atttype.id");

                // ocr获取电子证书信息
                PereduexpinfoOcrHelper eduOcr = new PereduexpinfoOcrHelper();
                // OCR reads only the URL of the first attachment's "fbasedataid"; further files in
                // the row are not passed to it.
                eduOcr.setOCRValueNew(this.getView(), educerttypeId,attachmentfield.get(0).getDynamicObject("fbasedataid").getString("url"));
            }
        }

        // Refreshes the parent's entry cache and grid, then sendFormAction pushes the parent's
        // pending view changes to the client.
        parentModel.updateEntryCache(expcertDys);
        parentView.updateView("expcert");

        //发送父页面的消息事件
        this.getView().sendFormAction(parentView);
    }


}
