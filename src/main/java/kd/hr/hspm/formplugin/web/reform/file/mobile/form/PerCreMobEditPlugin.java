/*
 * Drives the mobile edit form for an employee's personal credential record. At bind time it
 * decides which fields, image panels and labels appear for the current credential type and the
 * configured information items, and caches the configured and audited field sets in the page cache
 * for later events. On field changes it reruns that visibility logic when the type switches,
 * clears and refills values from the employee record or from OCR of uploaded card images, and
 * checks dates and number uniqueness. Before a save it drops the mandatory flag of fields hidden
 * for the type, and the saveatt operation refuses a second credential of the 1010 type.
 * propertyChanged reads the field set cached by afterBindData and falls back to ALL_COLUMN when it
 * is missing.
 */
package kd.hr.hspm.formplugin.web.reform.file.mobile.form;

import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.PictureEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.mvc.bill.BillView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HREntityHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.mservice.IHspmOcrService;
import kd.hr.hspm.business.util.HpfsParamUtil;
import kd.hr.hspm.common.entity.ocr.AlgoResultData;
import kd.hr.hspm.common.entity.ocr.IdCardBackResult;
import kd.hr.hspm.common.entity.ocr.IdCardFrontResult;
import kd.hr.hspm.formplugin.web.schedule.utils.PercreFieldUtils;
import kd.hrmp.hrpi.business.application.service.IEmployeeApplicationService;
import kd.hrmp.hrpi.business.application.service.IEmployeeAttApplicationService;
import kd.sdk.hr.hpfs.business.helper.HPFSOcrValidateServiceHelper;
import kd.sdk.hr.hspm.business.internal.approval.ApprovalBillSupport;
import kd.sdk.hr.hspm.business.internal.approval.ManFileFormMobSupport;
import kd.sdk.hr.hspm.business.internal.file.ermanfile.drawutil.ApCreateUtils;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.entity.PercreField;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

/**
 * description: 个人证件编辑页面
 */
public final class PerCreMobEditPlugin extends AbstractMobFormPlugin {

    private static final Log LOGGER = LogFactory.getLog(PerCreMobEditPlugin.class);

    /**
     * 所有证件字段（无配置时使用）
     */
    private static final Set<String> ALL_COLUMN = Collections.unmodifiableSet(
            Sets.newHashSet("credentialstype", "number", "expirationdate", "countrycode", "issuingauthor", "issuedate",
                    "isnofixedterm", "birthplace", "idcardaddress", "birthday", "lastnameen", "firstnameen",
                    "lastnamecn", "firstnamecn", "nationality", "isidentity", "ismajor", "gender", "issuingplace",
                    "folk", "faceimage", "reverseimage", "percardname", "description"));

    /**
     * 配置字段缓存key
     */
    private static final String PERCRE_CONFIG_FIELD = "percreConfigField";

    /**
     * 审核字段缓存key
     */
    private static final String PERCRE_AUDIT_FIELD = "percreAuditField";

    /**
     * 二级字段容器
     */
    private static final String SECOND_FIELD_AP =  "containerflex_1";

    /**
     * 证件头像正反面 AP
     */
    private static final String IMAGE_AP_ID =  "containerflex_image";

    /**
     * Key of the main-credential checkbox; setVisibleByType hides it together with the
     * second-level and image containers when the credential type has no field configuration.
     */
    private static final String IS_MAJOR =  "ismajor";

    /**
     * 证件反面标识
     */
    private static final String REVERSEIMAGE = "reverseimage";

    /**
     * 证件头像标识
     */
    private static final String FACEIMAGE = "faceimage";

    /**
     * 头像必录标记
     */
    public static final String FACEIMAGEREQUIREDLABEL = "faceimagerequiredlabel";

    /**
     * 反面必录标记
     */
    public static final String REVERSEIMAGEREQUIRELABEL = "reverseimagerequirelabel";

    /**
     * 头像审核标记
     */
    public static final String FACEIMAGECHECKLABEL = "faceimagechecklabel";

    /**
     * 反面审核标记
     */
    public static final String REVERSEIMAGECHECKLABEL = "reverseimagechecklabel";

    /**
     * Runs before data is bound. With an information-item configuration from the view, pages whose
     * parent is not hspm_ermanfilemob get audit labels plus edit and mandatory control from
     * ManFileFormMobSupport. Without a configuration, each image's mandatory marker follows its
     * picture property's must-input flag and both image audit labels stay hidden.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The parent view's form id decides below whether audit labels and edit control are added
        // at all.
        String formId = this.getView().getParentView().getFormShowParameter().getFormId();
        // An empty or null map means no information-item configuration reached this view, which
        // selects the else branch.
        Map<String, Object> tabMap = ManFileFormMobSupport.getTabListFromView(this.getView());
        // 有信息项配置时，非人管档案打开的页面添加审核标识、编辑及必录控制
        if(!CollectionUtils.isEmpty(tabMap)) {
            if(!"hspm_ermanfilemob".equals(formId)) {
                ManFileFormMobSupport.addAuditLabelAndEditAndMustInputForPercre(this.getView(), tabMap);
            }
        }else{
            //根据证件照是否必录设置必录标记可见性
            setImageMustInput(FACEIMAGE,FACEIMAGEREQUIREDLABEL);
            setImageMustInput(REVERSEIMAGE,REVERSEIMAGEREQUIRELABEL);
            //设置审核时证件照的审核动态文本不可见
            this.getView().setVisible(Boolean.FALSE, FACEIMAGECHECKLABEL,REVERSEIMAGECHECKLABEL);
        }
        //设置数据为未改变
        this.getModel().setDataChanged(false);
    }

    //设置证件照必录标记是否可见
    private void setImageMustInput(String imageStr,String mustInputLabel){
        // Reads the mandatory flag straight from the bound PictureProp of the picture control; the
        // casts expect the key to name a PictureEdit control on this form, so each marker label
        // mirrors its image field's must-input setting.
        boolean isMustInput = ((PictureProp)(((PictureEdit)getControl(imageStr)).getProperty())).isMustInput();
        this.getView().setVisible(isMustInput,mustInputLabel);
    }

    /**
     * After binding, derives the configured field set and the audited field set from the show
     * parameters, caches both as JSON, applies type-based visibility, syncs the expiration date
     * with the no-fixed-term flag, and, for a new record of an employee without credentials,
     * forces the main-credential flag on and locks it.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(formShowParameter);
        // 审批是否含长期
        List<String> allAuditFieldKeyList = ManFileFormMobSupport.getAllAuditFieldKeyList(tabList);
        // The page-cache flag marks that the no-fixed-term field is under audit; it is removed
        // otherwise so the cache reflects only the current show parameters.
        if (allAuditFieldKeyList.contains("isnofixedterm")) {
            // 长期证件的审核操作
            this.getView().getPageCache().put("isnofixedterm_audit", "1");
        } else {
            this.getView().getPageCache().remove("isnofixedterm_audit");
        }
        // 证件类型
        long type = this.getModel().getDataEntity().getLong("credentialstype.id");

        // 当前证件类型下不显示的字段集合
        Set<String> igSet = new HashSet<>(16);

        // 初始化根据配置需要显示的字段集合
        List<String> allFieldKeyList = ManFileFormMobSupport.getAllFieldKeyByTabList(tabList);
        // With no configured field keys, every property of the data entity type counts as
        // configured, so no field is hidden merely for lacking configuration.
        if(CollectionUtils.isEmpty(allFieldKeyList)){
            allFieldKeyList = getModel().getDataEntity().getDataEntityType().getProperties().stream().map(IMetadata::getName).collect(Collectors.toList());
        }
        Set<String> allFields = new HashSet<>(allFieldKeyList);

        // 初始化根据配置需要审核的字段
        Set<String> auditFieldSet = new HashSet<>(ManFileFormMobSupport.getAllAuditFieldKeyList(tabList));

        // Cached as JSON so the credentialstype case of propertyChanged can rebuild the same set
        // after a type switch; if this entry is missing there, ALL_COLUMN is used instead.
        getPageCache().put(PERCRE_CONFIG_FIELD, SerializationUtils.toJsonString(allFields));
        getPageCache().put(PERCRE_AUDIT_FIELD, SerializationUtils.toJsonString(auditFieldSet));

        // 设置界面上字段的可见性
        setVisibleByType(type, igSet, allFields);

        // 根据长期选项设置证件到期日
        BusinessUtils.dateChangedAfterSelected(getView(), "isnofixedterm", "expirationdate", true);

        // igSet was filled by setVisibleByType with the configured fields hidden for this type and
        // is cached under cacheingore.
        this.getView().getPageCache().put("cacheingore", SerializationUtils.toJsonString(igSet));

        DynamicObject dataEntity = getModel().getDataEntity();
        BillView view = (BillView) this.getView();
        // Only a new record gets defaults: the tips are hidden, and if the employee has no
        // credential yet the main flag is set true and made read-only.
        if (view.getStatus() == OperationStatus.ADDNEW) {
            this.getView().setVisible(Boolean.FALSE, "percretips");
            long employeeId = dataEntity.getLong("employee.id");
            // The count covers the employee read from the model's employee reference; zero makes
            // this first credential the main one.
            int count =
                IEmployeeAttApplicationService.getInstance().countCreByEmployeeId(employeeId);
            // 员工无证件时，新增证件默认为主证件且不可修改
            if(count == 0){
                view.setEnable(Boolean.FALSE, IS_MAJOR);
                getModel().setValue(IS_MAJOR, Boolean.TRUE);
            }
        }
        // Reset last so the programmatic setValue calls above, including ismajor, do not leave the
        // form marked as modified.
        this.getModel().setDataChanged(false);
    }

    /**
     * Guards two operations. saveatt is cancelled when the type is the resident identity card type
     * named in the error text and one already exists or is pending for the employee. save, only
     * when opened from a file view, clears the mandatory flag of every field not shown for the
     * current type so hidden fields cannot block the save.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate)args.getSource();
        String operateKey = source.getOperateKey();
        if("saveatt".equals(operateKey)){
            long typeId = this.getModel().getDataEntity().getLong("credentialstype.id");
            DynamicObject personDy = this.getModel().getDataEntity().getDynamicObject("employee");
            // All four conditions must hold: the 1010 type id, a bound employee, an existing or
            // pending card per isMultiIdCard, and the hspm_percre_e entity; short-circuit
            // evaluation runs isMultiIdCard's queries only after the first two pass.
            if (HspmCommonConstants.NUMBER_1010_ID.longValue() == typeId && !HRObjectUtils.isEmpty(personDy)
                && isMultiIdCard(typeId) && this.getView().getEntityId().equals("hspm_percre_e")) {
                this.getView().showErrorNotification(ResManager.loadKDString(
                    "证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。",
                    "PercreDrawPlugin_33", "hr-hspm-formplugin", new Object[0]));
                // Cancelling stops the operation, and the return skips the save branch below.
                args.setCancel(true);
                return;
            }
        }
        if("save".equals(operateKey)){
            // 如果不是从文件view跳过来的，不处理
            if (!isShowWithFileView()) {
                return;
            }

            // 获取当前实体的所有字段
            Map<String, IDataEntityProperty> allFields = HREntityHelper.getAllFields(this.getView().getEntityId());

            // 获取与证件类型相关的字段集
            Set<String> showList = getFieldsWithCredentialsType(this.getModel().getDataEntity().getLong("credentialstype.id"));
            // For example, with a type field set of credentialstype and number, an issuedate field
            // that has a control loses its mandatory flag for this save while number keeps its
            // own.
            allFields.forEach((k,v)->{
                if(!showList.contains(k)){
                    FieldEdit control = getControl(k);
                    //部分字段控件在页面上可能不存在，需先判空
                    if(control != null){
                        IDataEntityProperty property = control.getProperty();
                        // Each property kind is cast to its own type before setMustInput; property
                        // kinds outside these three keep their flag.
                        if(property instanceof BasedataProp){
                            ((BasedataProp) property).setMustInput(false);
                        } else if (property instanceof FieldProp){
                            ((FieldProp) property).setMustInput(false);
                        } else if(property instanceof MulBasedataProp) {
                            ((MulBasedataProp) property).setMustInput(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取证件类型对应显示的字段集
     * @param credentialstypeId 证件类型id
     * @return 显示的字段集
     */
    private Set<String> getFieldsWithCredentialsType(long credentialstypeId){
        // Looks up the type's field set in PercreFieldUtils.TYPE_FIELD_MAP, falls back to
        // DEFAULT_SHOW when the type has no entry, and copies the result into a new HashSet;
        // unlike setVisibleByType, an unmapped type is not remapped to NUMBER_1150_ID here.
        PercreField percreField =
            PercreFieldUtils.TYPE_FIELD_MAP.get(credentialstypeId);
        return new HashSet<>(percreField != null ? percreField.getFieldSet() : PercreFieldUtils.DEFAULT_SHOW);
    }

    /**
     * Copies name, gender, folk, nationality and birthday of the model's employee into the
     * credential fields; it runs right after a type switch has cleared those fields, and does
     * nothing when the employee query returns null.
     */
    private void setValueWithPernontsprop(){
        //带出员工的姓名、性别、民族、国籍、出生日期
        long employeeId = this.getModel().getDataEntity().getLong("employee.id");
        DynamicObject pernontspropDy =
                IEmployeeApplicationService.getInstance().queryEmployeeInfoById(employeeId,"name,gender,folk,nationality,birthday");
        if(pernontspropDy == null){
           return;
        }

        String name = pernontspropDy.getString("name");
        // Base data fields are written by primary key, so only the ids of gender, folk and
        // nationality are read.
        Long gender = pernontspropDy.getLong("gender.id");
        Long folk = pernontspropDy.getLong("folk.id");
        Long nationality = pernontspropDy.getLong("nationality.id");
        Date birthday = pernontspropDy.getDate("birthday");
        this.getModel().setValue("percardname",name);
        this.getModel().setValue("gender",gender);
        this.getModel().setValue("folk",folk);
        this.getModel().setValue("nationality",nationality);
        this.getModel().setValue("birthday",birthday);
    }

    /**
     * Reacts to single-field edits using the first change-set entry. A null new value, as produced
     * when a field is cleared, skips all handling, which also keeps the mass clearing in the
     * credentialstype case from running the other cases.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String key = args.getProperty().getName();

        // Tips and banner are hidden on every change, even when the new value is null.
        this.getView().setVisible(Boolean.FALSE, "percretips","percrebanner");

        Object newValue = args.getChangeSet()[0].getNewValue();
        if (newValue == null) {
            return;
        }
        // Read from the model after the change, so the image cases test the credential type
        // currently selected.
        long type = this.getModel().getDataEntity().getLong("credentialstype.id");
        switch (key) {
            // 证件类型
            case "credentialstype":
                // For credentialstype the new value is the selected base data object, whose id and
                // isidentity flag are used below.
                DynamicObject typeDy = (DynamicObject)newValue;
                Long typeId = typeDy.getLong("id");

                // Only a notification here; the operation itself is blocked in beforeDoOperation
                // for saveatt.
                if(HspmCommonConstants.NUMBER_1010_ID.equals(typeId) && isMultiIdCard(typeId)){
                    this.getView().showErrorNotification(ResManager.loadKDString(
                        "证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。",
                        "PercreMobNewEditPlugin_1", "hr-hspm-formplugin", new Object[0]));
                }
                // 切换证件类型时，清空证件正反面图片
                if (BusinessUtils.isFieldExist(this.getView(), REVERSEIMAGE)) {
                    // Images are cleared with an empty string, which the faceimage and
                    // reverseimage cases ignore because they need a non-empty value.
                    this.getModel().setValue(REVERSEIMAGE, "");
                }
                if (BusinessUtils.isFieldExist(this.getView(), FACEIMAGE)) {
                    this.getModel().setValue(FACEIMAGE, "");
                }
                // 当前证件类型下不显示的字段集合
                Set<String> igSet = new HashSet<>(16);

                String percreConfigFields = getPageCache().get(PERCRE_CONFIG_FIELD);
                // Rebuilds the configured field set cached by afterBindData; without that entry
                // ALL_COLUMN stands in.
                Set<String> allFieldKeyList = HRStringUtils.isEmpty(percreConfigFields) ? ALL_COLUMN : (Set<String>)SerializationUtils.fromJsonString(percreConfigFields, Set.class);
                // Visibility is recomputed for the new type and the new hidden set replaces the
                // cached one.
                setVisibleByType(typeId, igSet, allFieldKeyList);
                this.getView().getPageCache().put("cacheingore", SerializationUtils.toJsonString(igSet));

                // 清空除证件类型外的字段值
                for (String field : allFieldKeyList) {
                    // Every configured field except the type itself is reset to null, including
                    // isidentity and the personal fields that are refilled right after; each of
                    // these null changes returns early in propertyChanged.
                    if(!"credentialstype".equals(field)) {
                        if(BusinessUtils.isFieldExist(getView(), field)) {
                            getModel().setValue(field, null);
                        }
                    }
                }
                // isidentity is written as the text 1 or 0 from the selected type's own flag.
                boolean isIdentity = typeDy.getBoolean("isidentity");
                if (BusinessUtils.isFieldExist(getView(), "isidentity")) {
                    getModel().setValue("isidentity",isIdentity ? "1" : "0");
                }
                setValueWithPernontsprop();
                break;
            // 主有效
            case "ismajor":
                // newValue is parsed through its string form; when it is true and the
                // ismajorchange cache entry equals 1, that entry is removed, and nothing else
                // happens on this field.
                if (Boolean.TRUE.equals(Boolean.parseBoolean(newValue.toString()))
                    && "1".equals(this.getView().getPageCache().get("ismajorchange"))) {
                    this.getView().getPageCache().remove("ismajorchange");
                }
                break;
                //证件头像面
            case "faceimage":
                // 证件类型为身份证时，自动回填图片信息
                if (HRStringUtils.isNotEmpty((String) newValue)
                    && HspmCommonConstants.NUMBER_1010_ID.equals(type)
                    && HpfsParamUtil.isOpenOcr() && HPFSOcrValidateServiceHelper
                    .checkOcrLicenseTemplateNumber("OPM-IdCardBack")) {
                    // OCR runs only for a non-empty image on the 1010 type with OCR switched on
                    // and the OPM-IdCardBack template licensed; refreshFieldFromFaceOcr passes
                    // that same template number to the OCR service.
                    refreshFieldFromFaceOcr(newValue.toString());
                }
                break;
            //证件反面
            case "reverseimage":
                // 证件类型为身份证时，自动回填图片信息
                if (HRStringUtils.isNotEmpty((String) newValue)
                    && HspmCommonConstants.NUMBER_1010_ID.equals(type)
                    && HpfsParamUtil.isOpenOcr() && HPFSOcrValidateServiceHelper
                    .checkOcrLicenseTemplateNumber("OPM-IDCardFront")) {
                    // Same gate with the OPM-IDCardFront template, which
                    // refreshFieldFromReverseOcr also uses for its OCR call.
                    refreshFieldFromReverseOcr(newValue.toString());
                }
                break;
            // 出生日期
            case "birthday":
                // A date not before HspmDateUtils.getMidnight() only triggers a notification; the
                // value stays in the model.
                if (!((Date)newValue).before(HspmDateUtils.getMidnight())) {
                    this.getView().showErrorNotification(ResManager.loadKDString("出生日期应早于当前日期。",
                        "PercreMobNewEditPlugin_4", "hr-hspm-formplugin", new Object[0]));
                }
                break;
            // 证件签发日期
            case "issuedate":
                // Same rule as birthday: the notice is shown but the issue date is kept.
                if (!((Date)newValue).before(HspmDateUtils.getMidnight())) {
                    this.getView().showErrorNotification(ResManager.loadKDString("证件签发日期应早于当前日期。",
                        "PercreMobNewEditPlugin_5", "hr-hspm-formplugin", new Object[0]));
                }
                break;
            // 证件号码修改
            case "number":
                // Number and type are read back from the model rather than from newValue, and the
                // record's id is passed to checkCardNo with detail set to true.
                DynamicObject dy = this.getModel().getDataEntity();
                // 除去自己本身
                long percreId = dy.getLong("id");
                Tuple<Boolean, String> checkResult =
                    checkCardNo(percreId, dy.getLong("credentialstype.id"), dy.getString("number"), true);
                // item1 false means an on-board employee already holds this type and number, and
                // the message names that employee; PercreFieldUtils.parseNumber still runs
                // afterwards, so number-derived fields are filled even for a duplicate.
                if (!checkResult.item1) {
                    this.getView().showErrorNotification(checkResult.item2);
                }
                // 设置证件号码相关字段
                PercreFieldUtils.parseNumber(dy.getString("number"), this.getView());
                break;
            case "isnofixedterm" :
                // Re-syncs expirationdate with the toggled no-fixed-term flag, passing false where
                // afterBindData passes true.
                BusinessUtils.dateChangedAfterSelected(this.getView(), "isnofixedterm", "expirationdate", false);
                break;
            default:
                break;
        }
    }

    /**
     * Static uniqueness check: asks the employee attachment service for on-board employees holding
     * typeId and cardNo whose record is not percreId. Any hit yields false with a message built
     * from the first employee; no hit yields true with the text success. detail chooses the
     * message naming that employee over the generic one.
     */
    public static Tuple<Boolean, String> checkCardNo(Long percreId, Long typeId, String cardNo, boolean detail){
        DynamicObject[] employeeArray = IEmployeeAttApplicationService.getInstance().getOnBoardEmployeesIfPkIdNotInDB(percreId, typeId, cardNo);
        if(ArrayUtils.isNotEmpty(employeeArray)) {
            DynamicObject employeeDy = employeeArray[0];
            return Tuple.create(false, getExTip(employeeDy, detail));
        }
        return Tuple.create(true, "success");
    }

    /**
     * With detail, MessageFormat fills {0} with the employee name and {1} with the employee number
     * in the text that ResManager.loadKDString loads; without detail, a fixed text is loaded.
     */
    private static String getExTip(DynamicObject employeeDy, boolean detail){
        String repeatNumber = employeeDy.getString("empnumber");
        String repeatName = employeeDy.getString("name");
        return detail ? MessageFormat.format(ResManager.loadKDString(
                "证件号码与员工（姓名：{0}，工号：{1}）重复，请修改。",
                "UniquenessCheckUtil_2", "hr-hspm-business", new Object[0]), repeatName, repeatNumber) : ResManager.loadKDString(
                        "“证件号码”与在职员工数据重复，请修改。", "UniquenessCheckUtil_3", "hr-hspm-business", new Object[0]);
    }

    /**
     * Returns true when the service reports an existing credential of this type for the employee
     * with the current primary key passed along, or when, for the 1010 type on hspm_percre_e, the
     * employee's audit bill has an hspm_percre_e credentialstype entry whose new value is 1010.
     * The employee id comes from the show parameter employee, not from the model.
     */
    private boolean isMultiIdCard(Long typeId) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Long employeeId =
                HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam( "employee"));
        boolean existTempIdCard = false;
        if (typeId.longValue() == HspmCommonConstants.NUMBER_1010_ID.longValue()
                && this.getView().getEntityId().equals("hspm_percre_e")) {
            // 检查待生效单据中是否已添加身份证
            DynamicObject dynamicObject = ApprovalBillSupport.getAuditBill(employeeId);
            // A null bill or an empty entry collection leaves existTempIdCard false, so only the
            // service query decides.
            if (dynamicObject != null) {
                DynamicObjectCollection collection = dynamicObject.getDynamicObjectCollection("entryentity");
                if (collection != null && collection.size() > 0) {
                    // Only whether a match exists matters; findFirst stops at the first one.
                    Optional<DynamicObject> first = collection.stream().filter(item -> item.getString("entityname").equals("hspm_percre_e") && item.getString("fieldname").equals("credentialstype")).filter(item -> item.getString("newvalue").equals("1010")).findFirst();
                    if (first.isPresent()) {
                        existTempIdCard = true;
                    }
                }
            }
        }

        // The current record's primary key goes to the service together with the employee and type
        // ids.
        Long pkId = HRJSONUtils.getLongValOfCustomParam(this.getModel().getDataEntity().getPkValue());
        LOGGER.info("typeId:{}, employeeId:{}, pkId{}", typeId, employeeId, pkId);
        return existTempIdCard || IEmployeeAttApplicationService.getInstance()
            .isExistsByCredentialstype(pkId, employeeId, typeId);
    }

    /**
     * OCR for the reverse image with the OPM-IDCardFront template: fills issuingauthor and splits
     * the validity text into issuedate and expirationdate, each only when that field exists on the
     * view. The loading mask opened here is always removed in finally.
     */
    private void refreshFieldFromReverseOcr(String url) {
        this.getView().showLoading(
            new LocaleString(ResManager.loadKDString("“证件内容智能识别中，请稍候。",
                "PercreMobNewEditPlugin_6", "hr-hspm-formplugin", new Object[0])));
        try {
            AlgoResultData data =
                ((IHspmOcrService)ServiceFactory.getService(IHspmOcrService.class))
                    .distinguishOcrImage(this.getView().getEntityId(),
                        "OPM-IDCardFront", url);
            // Three outcomes: a null result shows the generic failure, a non-zero error code shows
            // the service's description, and zero fills fields.
            if (data == null) {
                // OCR未识别出结果
                this.getView().showErrorNotification(ResManager.loadKDString(
                    "OCR识别失败，无法填充字段。", "PercreMobNewEditPlugin_7", "hr-hspm-formplugin", new Object[0]));
            } else if (data.getErrorCode() != 0) {
                this.getView().showErrorNotification(data.getDescription());
            } else {
                // data.getData() is turned into IdCardFrontResult through a JSON round trip.
                IdCardFrontResult result =
                    (IdCardFrontResult)SerializationUtils.fromJsonString(SerializationUtils.toJsonString(data.getData()), IdCardFrontResult.class);
                if (HRStringUtils.isNotEmpty(result.getAuthority()) && BusinessUtils.isFieldExist(this.getView(), "issuingauthor")) {
                    this.getModel().setValue("issuingauthor", result.getAuthority());
                }
                boolean isNeedSet = HRStringUtils.isNotEmpty(result.getValidDate()) && (
                    BusinessUtils.isFieldExist(this.getView(), "issuedate") || BusinessUtils.isFieldExist(this.getView(), "expirationdate"));
                if (isNeedSet) {
                    // The validity text is split at its first hyphen and both parts are parsed as
                    // yyyy.MM.dd; a hyphen at position 0 or none at all sets no date. Both parses
                    // share one try, so if only the part after the hyphen fails, the error is
                    // logged and issuedate alone is filled.
                    int sepIndex = result.getValidDate().indexOf('-');
                    if (sepIndex > 0) {
                        Date issueDate = null;
                        Date expirationDate = null;
                        try {
                            issueDate = HspmDateUtils.parseDate(
                                result.getValidDate().substring(0, sepIndex), "yyyy.MM.dd");
                            expirationDate = HspmDateUtils.parseDate(
                                result.getValidDate().substring(sepIndex + 1), "yyyy.MM.dd");
                        } catch (ParseException parseException) {
                            LOGGER.error("parse date error, validDate: {}", result.getValidDate(),
                                parseException);
                        }
                        if (issueDate != null && BusinessUtils.isFieldExist(this.getView(), "issuedate")) {
                            this.getModel().setValue("issuedate", issueDate);
                        }
                        if (expirationDate != null && BusinessUtils.isFieldExist(this.getView(), "expirationdate")) {
                            this.getModel().setValue("expirationdate", expirationDate);
                        }
                    }
                }
            }
        } catch (KDBizException kdBizException) {
            // A KDBizException from the OCR service shows the generic failure notice; other
            // exceptions propagate, but finally still hides the loading mask.
            this.getView().showErrorNotification(ResManager.loadKDString("OCR识别失败，无法填充字段。",
                "PercreMobNewEditPlugin_7", "hr-hspm-formplugin", new Object[0]));
        } finally {
            this.getView().hideLoading();
        }
    }

    /**
     * Reads the fileview custom parameter from the home page given by PageCacheUtils; any value
     * whose text parses to a non-zero long counts as opened from a file view, and text that is not
     * a number makes Long.parseLong throw.
     */
    private boolean isShowWithFileView() {
        FormShowParameter formShowParameter = PageCacheUtils.getHomePage(this.getView()).getFormShowParameter();
        Object fileView = formShowParameter.getCustomParam("fileview");
        return fileView != null && Long.parseLong(fileView.toString()) != 0L;
    }

    /**
     * Splits the comma-separated fieldname page-cache entry into a set, so number,issuedate gives
     * number and issuedate; a missing or empty entry gives an empty set, and parts are not
     * trimmed.
     */
    private Set<String> getFieldsWithFileView(){
        String fieldStr = this.getView().getPageCache().get("fieldname");
        if (fieldStr != null && !HRStringUtils.isEmpty(fieldStr)) {
            return Stream.of(fieldStr.split(",")).collect(Collectors.toSet());
        } else {
            return new HashSet<>(0);
        }
    }

    /**
     * Applies visibility: the shown set is the type's fields, narrowed to the file-view fields
     * when opened from a file view; every configured field outside it is hidden, then image
     * containers and the attachment panel are adjusted.
     */
    private void hiddenAndShow(Set<String> allFields, Set<String> showList, boolean showAttachment){
        // 先根据证件类型确定显示字段，再从文件视图进入时与视图参数中的字段取交集
        Set<String> interSection = new HashSet<>(showList);
        Set<String> fieldsWithFileView = getFieldsWithFileView();
        if (isShowWithFileView()) {
            // For example, a shown set of number, issuedate and faceimage with file-view fields
            // containing only number leaves number alone, so faceimageflex is hidden just below.
            interSection.retainAll(fieldsWithFileView);
        }

        // 头像/反面不显示时，隐藏其容器
        if (!interSection.contains(FACEIMAGE)) {
            this.getView().setVisible(Boolean.FALSE, "faceimageflex");
        }
        if (!interSection.contains(REVERSEIMAGE)) {
            this.getView().setVisible(Boolean.FALSE, "reverseimageflex");
        }
        // 显示需要显示的字段，可见性设为true
        this.getView().setVisible(Boolean.TRUE, interSection.toArray(new String[0]));
        // 隐藏不需要显示的字段，可见性设为false
        String[] hiddenArr = allFields.stream().filter(field -> !interSection.contains(field)).toArray(String[]::new);
        // Hidden keys come only from allFields, so a field that is neither configured nor shown
        // keeps the visibility its metadata gives it.
        this.getView().setVisible(Boolean.FALSE, hiddenArr);
        // 头像/反面，如果没有配置直接按照字段隐藏，界面不展出
        if (!allFields.contains(FACEIMAGE)) {
            // These checks run after the bulk setVisible calls, so an image field missing from the
            // configuration ends up hidden with its container whatever the type shows.
            this.getView().setVisible(false, FACEIMAGE, "faceimageflex");
        }
        if (!allFields.contains(REVERSEIMAGE)) {
            this.getView().setVisible(false, REVERSEIMAGE, "reverseimageflex");
        }
        if (!allFields.contains(FACEIMAGE) && !allFields.contains(REVERSEIMAGE)) {
            // The whole image area is hidden only when neither image field is configured.
            this.getView().setVisible(false, IMAGE_AP_ID);
        }
        // The attachment panel is shown only for a positive type id and when the fieldname cache
        // lists attachmentpanelap_std; this list is consulted even outside a file view.
        visibleAttachment(showAttachment && fieldsWithFileView.contains("attachmentpanelap_std"), "attachmentpanelap_std");
    }

    /**
     * 附件控件特殊处理
     *
     * @param value 是否可见
     * @param ctlKeys 控件KEY
     */
    private void visibleAttachment(Boolean value, String... ctlKeys) {
        // Sends a raw setVisible action to the client through IClientViewProxy, carrying the keys,
        // the visible flag and an empty policy, instead of calling the view's setVisible.
        Map<String, Object> visibleMap = new HashMap<String, Object>(16);
        visibleMap.put("policy", "");
        visibleMap.put("visible", value);
        visibleMap.put("keys", ctlKeys);
        IClientViewProxy proxy =
            this.getView().getService(IClientViewProxy.class);
        proxy.addAction("setVisible", visibleMap);
    }

    /**
     * 根据证件类型控制界面上字段的可见性
     * 
     * @param type 证件类型
     * @param ignoreSet 当前证件类型下不显示的字段集合
     * @param allFields 配置的所有字段
     */
    private void setVisibleByType(long type, Set<String> ignoreSet, Set<String> allFields) {
        // Type 0, meaning no type chosen, is kept; any other id missing from TYPE_FIELD_MAP is
        // remapped to NUMBER_1150_ID, so its field set and image handling follow that type.
        if (type != 0 && !PercreFieldUtils.TYPE_FIELD_MAP.containsKey(type)) {
            // 未配置的证件类型统一按其他处理
            type = HspmCommonConstants.NUMBER_1150_ID;
        }

        // Containers are shown first so each call starts from a visible state; an earlier type may
        // have hidden them, and the branches below hide them again where needed.
        this.getView().setVisible(Boolean.TRUE, SECOND_FIELD_AP, IMAGE_AP_ID, REVERSEIMAGE);

        PercreField percreField = PercreFieldUtils.TYPE_FIELD_MAP.get(type);
        // A copy, so removeIf does not change the set held in the shared map.
        Set<String> showList = new HashSet<>(
            percreField != null ? percreField.getFieldSet() : PercreFieldUtils.DEFAULT_SHOW);
        // 删除未配置的字段
        if(!CollectionUtils.isEmpty(allFields) && !CollectionUtils.isEmpty(showList)) {
            // Unconfigured fields are dropped: a type set of number and birthplace with a
            // configuration lacking birthplace keeps only number. If either set is empty, nothing
            // is filtered.
            showList.removeIf(next->!allFields.contains(next));
        }
        // The showlist entry caches the configured fields, not the filtered showList.
        this.getPageCache().put("showlist", SerializationUtils.toJsonString(allFields));
        // type > 0 is the showAttachment flag, so with no type chosen the attachment panel stays
        // hidden.
        hiddenAndShow(allFields, showList, type > 0);

        // 根据证件类型修改头像面文本
        if (type == HspmCommonConstants.NUMBER_1010_ID) {
            // For the 1010 type both image labels get ID-card specific texts, and the mapped
            // mobile image urls, when present, become picture backgrounds.
            String imageName = ResManager.loadKDString("请拍摄/上传身份证头像面", "PercreMobNewEditPlugin_8",
                "hr-hspm-formplugin", new Object[0]);
            String resImageName = ResManager.loadKDString("请拍摄/上传身份证国徽面",
                "PercreMobNewEditPlugin_9", "hr-hspm-formplugin", new Object[0]);
            showDiffBackImg(imageName, resImageName, percreField != null
                ? percreField.getMobileFaceUrl() : null, percreField != null ? percreField.getMobileReverseUrl() : null);
        } else if(type == HspmCommonConstants.NUMBER_1150_ID){
            // The NUMBER_1150_ID type, which also receives every unmapped type, shows no image
            // area.
            this.getView().setVisible(Boolean.FALSE, IMAGE_AP_ID);
        } else {
            if (percreField != null) {
                String imaLab = null;
                // A type without a reverse image url hides the reverse picture and its container
                // and labels the face side as the main page; the reverse label then takes the
                // default text in showDiffBackImg.
                if (percreField.getMobileReverseUrl() == null) {
                    this.getView().setVisible(Boolean.FALSE, REVERSEIMAGE);
                    this.getView().setVisible(Boolean.FALSE, "reverseimageflex");
                    imaLab = ResManager.loadKDString("请拍摄/上传证件主页",
                        "PercreMobNewEditPlugin_10", "hr-hspm-formplugin", new Object[0]);
                }
                showDiffBackImg(imaLab, null, percreField.getMobileFaceUrl(),
                    percreField.getMobileReverseUrl());
            } else {
                // Reached when no mapping exists after the remap, as for type 0 which skips it:
                // the second-level container, the image area and the main flag are hidden.
                this.getView().setVisible(Boolean.FALSE, SECOND_FIELD_AP, IMAGE_AP_ID, IS_MAJOR);
            }

        }
        // ignoreSet receives every configured field outside the filtered showList; it reflects
        // type filtering only, not the file-view intersection made in hiddenAndShow.
        ignoreSet.addAll(
            allFields.stream().filter(item -> !showList.contains(item)).collect(Collectors.toSet()));

    }

    /**
     * 不同证件，头像反面文本可不同
     * 
     * @param imgLab 头像面文本 默认：请拍摄/上传证件正面
     * @param resImgLab 反面文本 默认：请拍摄/上传证件反面
     * @param imgUrl 头像面默认图片
     * @param resImgUrl 反面默认图片
     */
    private void showDiffBackImg(String imgLab, String resImgLab, String imgUrl,
        String resImgUrl) {
        // Null or empty labels fall back to the generic front and back texts; each label is
        // rebuilt as LabelAp metadata and pushed to faceimageshowlabel or reverseimageshowlabel.
        if (HRStringUtils.isEmpty(imgLab)) {
            imgLab = ResManager.loadKDString("请拍摄/上传证件正面", "PercreMobNewEditPlugin_11", "hr-hspm-formplugin", new Object[0]);
        }
        LabelAp labelAp = ApCreateUtils.createLabelAp("faceimageshowlabel", imgLab);
        this.getView().updateControlMetadata(labelAp.getKey(), labelAp.createControl());

        if (HRStringUtils.isEmpty(resImgLab)) {
            resImgLab = ResManager.loadKDString("请拍摄/上传证件反面", "PercreMobNewEditPlugin_12", "hr-hspm-formplugin", new Object[0]);
        }
        LabelAp resLabelAp = ApCreateUtils.createLabelAp("reverseimageshowlabel", resImgLab);
        this.getView().updateControlMetadata(resLabelAp.getKey(), resLabelAp.createControl());
        // 设置默认背景图片，无图片时隐藏容器
        if (HRStringUtils.isNotEmpty(imgUrl)) {
            // The background is set by sending item with a bgik entry holding the url as a
            // metadata update of the picture control; without a url the picture's container is
            // hidden instead.
            Map<String, Object> map = new HashMap<>(16);
            Map<String, Object> item = new HashMap<>(16);
            map.put("bgik", imgUrl);
            item.put("item", map);
            this.getView().updateControlMetadata(FACEIMAGE, item);
        }
        else{
            this.getView().setVisible(Boolean.FALSE, "faceimageflex");
        }
        if(HRStringUtils.isNotEmpty(resImgUrl)) {
            Map<String, Object> map = new HashMap<>(16);
            Map<String, Object> item = new HashMap<>(16);
            map.put("bgik", resImgUrl);
            item.put("item", map);
            this.getView().updateControlMetadata(REVERSEIMAGE, item);
        } else {
            this.getView().setVisible(Boolean.FALSE, "reverseimageflex");
        }
    }

    /**
     * OCR for the face image with the OPM-IdCardBack template: fills percardname, gender, folk,
     * birthday, idcardaddress and number from IdCardBackResult, each only when the field exists on
     * the view and the recognized text is non-empty.
     */
    private void refreshFieldFromFaceOcr(String url) {
        this.getView().showLoading(
            new LocaleString(ResManager.loadKDString("证件内容智能识别中，请稍候。",
                "PercreMobNewEditPlugin_13", "hr-hspm-formplugin", new Object[0])));
        try {
            AlgoResultData data =
                ((IHspmOcrService)ServiceFactory.getService(IHspmOcrService.class))
                    .distinguishOcrImage(this.getView().getEntityId(),
                        "OPM-IdCardBack", url);
            if (data == null) {
                // OCR未识别出结果
                this.getView().showErrorNotification(ResManager.loadKDString("OCR识别失败，无法填充字段。",
                    "PercreMobNewEditPlugin_14", "hr-hspm-formplugin", new Object[0]));
            } else if (data.getErrorCode() != 0) {
                this.getView().showErrorNotification(data.getDescription());
            } else {
                IdCardBackResult result = (IdCardBackResult)SerializationUtils.fromJsonString(
                    SerializationUtils.toJsonString(data.getData()), IdCardBackResult.class);
                if (BusinessUtils.isFieldExist(this.getView(), "percardname") && HRStringUtils.isNotEmpty(result.getName())) {
                    this.getModel().setValue("percardname", result.getName());
                }
                // 性别
                if (BusinessUtils.isFieldExist(this.getView(), "gender") && HRStringUtils.isNotEmpty(result.getSex())) {
                    // Gender is matched by exact name among hbss_sex records that are enabled and
                    // have status C; no match leaves the field unchanged.
                    HRBaseServiceHelper sexServiceHelper = new HRBaseServiceHelper("hbss_sex");
                    QFilter qFilter = new QFilter("name", "=", result.getSex()).and("enable", "=", "1")
                            .and("status", "=", "C");
                    DynamicObject sex = sexServiceHelper.loadDynamicObject(qFilter);
                    if (sex != null) {
                        this.getModel().setValue("gender", sex);
                    }
                }
                // 民族
                if (BusinessUtils.isFieldExist(this.getView(), "folk") && HRStringUtils.isNotEmpty(result.getNation())) {
                    HRBaseServiceHelper flokServiceHelper = new HRBaseServiceHelper("hbss_flok");
                    String suffix =
                        ResManager.loadKDString("族", "PercreMobNewEditPlugin_15",
                            "hr-hspm-formplugin", new Object[0]);
                    // The recognized nation has a localized suffix appended before it is matched
                    // by name among enabled hbss_flok records with status C.
                    QFilter qFilter = new QFilter("name", "=", result.getNation() + suffix).and("enable", "=", "1")
                            .and("status", "=", "C");
                    DynamicObject folk = flokServiceHelper.loadDynamicObject(qFilter);
                    if (folk != null) {
                        this.getModel().setValue("folk", folk);
                    }
                }
                // 出生日期
                if (BusinessUtils.isFieldExist(this.getView(), "birthday") && HRStringUtils.isNotEmpty(result.getBirth())) {
                    Date birthday = null;
                    try {
                        // The birth text must be in yyyy-MM-dd form; unparsable text is logged and
                        // the birthday is left unchanged.
                        birthday = HspmDateUtils.parseDate(result.getBirth(), "yyyy-MM-dd");
                    } catch (ParseException parseException) {
                        LOGGER.error("parse date error, birthday: {}", result.getBirth(),
                            parseException);
                    }
                    if (birthday != null) {
                        this.getModel().setValue("birthday", birthday);
                    }
                }
                // Address and number are copied verbatim as recognized, without further checks in
                // this method.
                if (BusinessUtils.isFieldExist(this.getView(), "idcardaddress") && HRStringUtils.isNotEmpty(
                    result.getAddress())) {
                    this.getModel().setValue("idcardaddress", result.getAddress());
                }
                if (BusinessUtils.isFieldExist(this.getView(), "number") && HRStringUtils.isNotEmpty(result.getIdNum())) {
                    this.getModel().setValue("number", result.getIdNum());
                }
            }
        }
        catch (KDBizException kdBizException) {
            // Same generic failure notice as for a null OCR result; the loading mask is still
            // hidden in finally.
            this.getView().showErrorNotification(ResManager.loadKDString("OCR识别失败，无法填充字段。",
                "PercreMobNewEditPlugin_14", "hr-hspm-formplugin", new Object[0]));
        } finally {
            this.getView().hideLoading();
        }
    }
}
