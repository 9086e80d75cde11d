/*
 * Fills an education-experience form from OCR of a diploma or degree certificate image. At form
 * load, initOcrTipsFlex decides whether the OCR tips and the add-certificate link are visible,
 * based on the OCR switch, the template license and the edit right checked by validEditPerm.
 * setOCRValueNew picks the OCR template from the certificate type, shows a loading mask and calls
 * the OCR service. It then passes the converted result to the diploma or degree setter. Those
 * setters write the certificate number into the matching expcert row and copy the remaining values
 * through guarded setters that skip fields the form lacks and empty OCR values.
 */
package kd.hr.hspm.formplugin.web.infoclassify.pereduexpinfo;

import com.google.common.collect.Sets;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.mservice.IHspmOcrService;
import kd.hr.hspm.business.util.HpfsParamUtil;
import kd.hr.hspm.common.entity.ocr.AlgoResultData;
import kd.hr.hspm.common.entity.ocr.DegreeResult;
import kd.hr.hspm.common.entity.ocr.EducationResult;
import kd.hrmp.hrpi.business.application.service.IEmployeeApplicationService;
import kd.sdk.hr.hpfs.business.helper.HPFSOcrValidateServiceHelper;
import kd.sdk.hr.hspm.business.helper.HSPMBusinessDataServiceHelper;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;

/**
 * @Description: 教育经历OCR工具类
 */
public final class PereduexpinfoOcrHelper {

    private static final Log LOGGER = LogFactory.getLog(PereduexpinfoOcrHelper.class);

    /**
     * 初始化OCR功能可见
     */
    public void initOcrTipsFlex(IFormView view) {
        Object employeeIdStr = view.getFormShowParameter().getCustomParam("employee");
        // A missing employee custom parameter becomes id 0; a non-numeric one throws
        // NumberFormatException.
        Long employeeId = (employeeIdStr == null ? 0L : Long.parseLong(employeeIdStr.toString()));
        Map<Long, Boolean> isHiredMap = IEmployeeApplicationService.getInstance().checkEmployeeIsHired(Sets.newHashSet(employeeId));
        // ocrtipshide starts hidden and is shown only when OCR is switched off or the diploma
        // template is unlicensed, in which case ocrtips is hidden instead.
        view.setVisible(Boolean.FALSE, "ocrtipshide");
        if(!HpfsParamUtil.isOpenOcr() || !HPFSOcrValidateServiceHelper.checkOcrLicenseTemplateNumber("OPM-Diploma")){
            LOGGER.info("PereduexpinfoOcrHelper#initOcrTipsFlex checkOcrLicenseGroup is false.");
            view.setVisible(Boolean.FALSE, "ocrtips");
            view.setVisible(Boolean.TRUE, "ocrtipshide");
        }else{
            // The add-certificate link is hidden only when the hire map has a false entry for this
            // employee and the user either may not edit info classifications or lacks the
            // permission checked by validEditPerm.
            if (isHiredMap != null && isHiredMap.get(employeeId) != null && !isHiredMap.get(employeeId) &&
                    (!BusinessUtils.isAllowInfoClassifyEdit() || !validEditPerm(view))) {
                view.setVisible(Boolean.FALSE, "hrefaddcert");
            }
        }
    }

    public static boolean validEditPerm(IFormView view){
        // Checks the current user's right on this form's entity, within the app whose rights the
        // form checks, against a fixed permission item id.
        long userId = RequestContext.get().getCurrUserId();
        String entityName = view.getModel().getDataEntityType().getName();
        String appId = view.getFormShowParameter().getCheckRightAppId();
        return PermissionServiceHelper.checkPermission(userId,appId, entityName, "4715a0df000000ac");
    }

    /**
     * 调用OCR识别接口设置值--New
     * @param view 表单View
     * @param educerttypeId 证书类型ID
     * @param url 待识别图片地址
     */
    public void setOCRValueNew(IFormView view , long educerttypeId, String url) {
        if(!HpfsParamUtil.isOpenOcr()){
            LOGGER.info("PereduexpinfoOcrHelper#setOCRValue checkOcrLicenseGroup is false.");
            return;
        }
        String number="";
        // Certificate type 1010 selects the diploma template and 1020 the degree template; any
        // other type leaves number empty and returns without OCR, as does an unlicensed template.
        if(educerttypeId == 1010L) {
            number="OPM-Diploma";
        }else if(educerttypeId == 1020L) {
            number="OPM-CertificateOfDegree";
        }
        if(HRStringUtils.isEmpty(number)||!HPFSOcrValidateServiceHelper.checkOcrLicenseTemplateNumber(number)) {
           return;
        }
        //用于从表单回传时显示附件的页面
        IPageCache pageCache = view.getPageCache();
        String attPageId = pageCache.get("att_page_id");
        String info = ResManager.loadKDString("证件内容智能识别中，请稍候。", "PereduexpinfoEditPlugin_2", "hr-hspm-formplugin", new Object[0]);
        LocaleString loadText = new LocaleString(info);
        // When an attachment page id is cached, the loading mask goes on that page instead of this
        // view; the finally block hides it on the same page.
        if (HRStringUtils.isEmpty(attPageId)) {
            view.showLoading(loadText);
        } else {
            IFormView attView = view.getView(attPageId);
            attView.showLoading(loadText);
        }
        try {
            AlgoResultData data;
            LOGGER.info(String.format("PereduexpinfoOcrHelper#setOCRValue url: %s", url));
            // The service gets this form's entity id, the template number and the image URL; a
            // null result or a nonzero error code shows an error on the parent view and pushes it
            // to the client through sendFormAction.
            data =   IHspmOcrService.getInstance().distinguishOcrImage(view.getEntityId(), number,url);
            if(data == null){
                view.getParentView().showErrorNotification(ResManager.loadKDString("OCR识别失败，无法填充字段。", "PercreDrawPlugin_35", "hr-hspm-formplugin", new Object[0]));
                view.sendFormAction(view.getParentView());
                return ;
            }
            LOGGER.info(String.format("PereduexpinfoOcrHelper#setOCRValue data: %s", data));
            Object resultData = data.getData();
            if(data.getErrorCode()!=0){
                view.getParentView().showErrorNotification(ResManager.loadKDString("OCR识别失败：","PereduexpinfoOcrHelper_0", "hr-hspm-formplugin", new Object[0])+data.getDescription());
                view.sendFormAction( view.getParentView());
            }else if (educerttypeId == 1010L) {
                // The untyped payload is serialized to JSON and read back to turn it into the
                // typed result class.
                EducationResult educationResult = (EducationResult) SerializationUtils.fromJsonString(SerializationUtils.toJsonString(resultData), EducationResult.class);
                setEducationOCRValueNew(view, educationResult, educerttypeId);
            } else if (educerttypeId == 1020L) {
                DegreeResult degreeResult = (DegreeResult) SerializationUtils.fromJsonString(SerializationUtils.toJsonString(resultData), DegreeResult.class);
                setDegreeOCRValueNew(view, degreeResult, educerttypeId);
            }
        } catch (Exception exception) {
            // Any exception, including failures in conversion or while setting fields, is reported
            // as a generic OCR failure and logged.
            view.getParentView().showErrorNotification(ResManager.loadKDString("OCR识别失败，无法填充字段。", "PercreDrawPlugin_35", "hr-hspm-formplugin", new Object[0]));
            view.sendFormAction( view.getParentView());
            LOGGER.error("PereduexpinfoOcrHelper#setOCRValue error!",exception);
        } finally {
            if (HRStringUtils.isEmpty(attPageId)) {
                view.hideLoading();
            } else {
                view.getView(attPageId).hideLoading();
            }
        }
    }

    /**
     * 设置学历的OCR值--New
     * @param view 表单View
     */
    private void setEducationOCRValueNew(IFormView view, EducationResult educationResult, long educerttypeId) {
        IDataModel dataModel = view.getModel();
        // In hspm_neweduattach the fields live on the parent view's model, so all values are
        // written there and the parent is refreshed at the end.
        if (view.getEntityId().equals("hspm_neweduattach")) {
            dataModel = view.getParentView().getModel();
        }
        DynamicObjectCollection entryEntity = dataModel.getEntryEntity("expcert");
        // 设置证书编号
        for (int index = entryEntity.size() - 1; index >= 0; index--) {
            // Scanning backwards fills only the last expcert row whose certificate type matches.
            // In the attachment form that row object is set directly and only that row is
            // refreshed on the parent; otherwise the number goes through setOCRTextValue without a
            // row index.
            if (((DynamicObject) entryEntity.get(index)).getLong("certtype.id") != educerttypeId) {
                continue;
            }
            if (view.getEntityId().equals("hspm_neweduattach")) {
                ((DynamicObject) entryEntity.get(index)).set("certnumber", educationResult.getDiplomaId());
                view.getParentView().updateView("expcert", index);
            } else {
                setOCRTextValue(dataModel, "certnumber", educationResult.getDiplomaId());
            }
            break;
        }
        // 对于OCR返回过来的学历和学位，要在企业自选的基础资料里面判断是否存在
        // 所学专业
        setOCRTextValue(dataModel, "major", educationResult.getDiscipline());
        // 毕业院校
        isAuditBaseData(dataModel, "graduateschool", educationResult.getSchool(), "hbss_college");
        // 学历，先判断该学历是否在基础资料中存在
        isAuditBaseData(dataModel, "education", educationResult.getEducation(), "hbss_diploma");
        // 学制
        setOCRTextValue(dataModel, "schoolsystem", educationResult.getYears());
        // 入学日期
        setOCRDateValue(dataModel, "admissiondate", educationResult.getStartYear());
        // 毕业日期
        setOCRDateValue(dataModel, "gradutiondate", educationResult.getEndYear());
        if (view.getEntityId().equals("hspm_neweduattach")) {
            // Pushes the changes made on the parent view to the client.
            view.sendFormAction(view.getParentView());
        }
    }

    /**
     * 设置学位的OCR值--New
     * @param view 表单View
     */
    private void setDegreeOCRValueNew(IFormView view, DegreeResult degreeResult, long educerttypeId) {
        // Same flow as the diploma setter, but it takes the degree certificate id and also fills
        // degree; school system and dates are not set.
        IDataModel dataModel = view.getModel();
        if (view.getEntityId().equals("hspm_neweduattach")) {
            dataModel = view.getParentView().getModel();
        }
        DynamicObjectCollection entryEntity = dataModel.getEntryEntity("expcert");
        // 设置证书编号
        for (int index = entryEntity.size() - 1; index >= 0; index--) {
            if (((DynamicObject) entryEntity.get(index)).getLong("certtype.id") != educerttypeId) {
                continue;
            }
            if (view.getEntityId().equals("hspm_neweduattach")) {
                ((DynamicObject) entryEntity.get(index)).set("certnumber", degreeResult.getDegreeCertificationId());
                view.getParentView().updateView("expcert", index);
            } else {
                setOCRTextValue(dataModel, "certnumber", degreeResult.getDegreeCertificationId());
            }
            break;
        }
        // 对于OCR返回过来的学历和学位，要在企业自选的基础资料里面判断是否存在
        // 所学专业
        setOCRTextValue(dataModel, "major", degreeResult.getDiscipline());
        // 毕业院校
        isAuditBaseData(dataModel, "graduateschool", degreeResult.getSchool(), "hbss_college");
        // 学历
        isAuditBaseData(dataModel, "education", degreeResult.getEducation(), "hbss_diploma");
        // 学位
        isAuditBaseData(dataModel, "degree", degreeResult.getDegree(), "hbss_degree");
        if (view.getEntityId().equals("hspm_neweduattach")) {
            view.sendFormAction(view.getParentView());
        }
    }

    /**
     * 设置值
     * @param dataModel 数据模型
     * @param toField 需要设置值的字段
     * @param value 需要设置的值
     */
    private void setOCRTextValue(IDataModel dataModel, String toField, String value) {
        // A field the entity lacks, or an empty OCR value, leaves the current value untouched.
        if (isContainsField(dataModel, toField) && HRStringUtils.isNotEmpty(value)) {
            dataModel.setValue(toField, value);
        }
    }

    /**
     * 判断OCR返回过来的值在企业动态表单中是否存在，存在则设置到字段上
     * @param dataModel 数据模型
     * @param toField 需要设置值的字段
     * @param title OCR返回的值
     * @param formId OCR返回的值在动态表单中对应的表单
     */
    private void isAuditBaseData(IDataModel dataModel, String toField, String title, String formId) {
        if (isContainsField(dataModel, toField) && HRStringUtils.isNotEmpty(title)) {
            // Looks up an audited base-data record in formId by the OCR text, for example a school
            // name in hbss_college; if none matches, the field keeps its current value.
            DynamicObject dynamicObject = HSPMBusinessDataServiceHelper.getAuditBaseDataByName(formId, title);
            if (dynamicObject != null) {
                dataModel.setValue(toField, dynamicObject);
            }
        }
    }

    /**
     * 设置OCR日期值
     * @param dataModel 数据模型
     * @param toField 目标字段
     * @param value OCR返回的日期值
     */
    private void setOCRDateValue(IDataModel dataModel, String toField, String value) {
        if (isContainsField(dataModel, toField) && HRStringUtils.isNotEmpty(value)) {
            // Turns a localized year-month text into year-month: for example, 2015年9月 becomes
            // 2015-9, splits into 2015 and 9, and the month is padded to give 2015-09.
            String date = value.replace(ResManager.loadKDString("年", "EducationExpEditPlugin_1", "hr-hspm-formplugin", new Object[0]), "-").replace(ResManager.loadKDString("月", "EducationExpEditPlugin_2", "hr-hspm-formplugin", new Object[0]), "");
            String[] split = date.split("-");
            // 如果分割的长度小于2不进行设置
            if (split.length < 2) {
                return;
            }
            //月份不大于9时在前面补0
            String month = split[1];
            // A non-numeric month makes parseInt throw, which reaches the catch in setOCRValueNew.
            if (Integer.parseInt(month) <= 9) {
                month = "0" + month;
            }
            String newDateStr = split[0] + "-" + month;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            Date newDate = null;
            try {
                newDate = format.parse(newDateStr);
            } catch (ParseException eve) {
                LOGGER.error("setOCRDateValueException", eve);
                return;
            }
            // If parsing fails the error is logged and the field keeps its value.
            dataModel.setValue(toField, newDate);
        }
    }

    /**
     * 判断字段是否存在
     * @param dataModel 数据模型
     * @param field 字段
     *
     * @return 字段是否存在
     */
    private boolean isContainsField(IDataModel dataModel, String field) {
        // A field counts as present when its key is among all fields of the model's entity type.
        return dataModel.getDataEntityType().getAllFields().containsKey(field);
    }
}
