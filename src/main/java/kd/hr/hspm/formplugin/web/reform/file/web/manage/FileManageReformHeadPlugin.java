/*
 * Fills the header of an employee file page that sits inside a parent form. beforeBindData reads
 * the assignment from the parent model and loads several records into this form's model: the
 * current position and org relation, the labor relation, service length, contact and head picture.
 * It then shows the direct superior and the department head. The entity id of the parent view
 * decides the mode: self-service, management or approval, and each mode hides, disables or audits
 * different controls. Values that later events need are kept in the page cache: "fileview" for
 * propertyChanged, "supers"/"depleader" JSON for the more-leaders popup, and "showsuper" for
 * afterBindData. Hover tips on the superior and department-head images are rebuilt at run time
 * through updateControlMetadata.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.manage;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.AfterShowTipsEvent;
import kd.bos.form.control.events.BeforeShowTipsEvent;
import kd.bos.form.control.events.TipsListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.helper.FileHeadHelper;
import kd.hr.hspm.business.util.FileViewUtil;
import kd.hr.hspm.business.util.HspmQFilterUtil;
import kd.hr.hspm.formplugin.web.reform.file.web.support.FileHomeSupport;
import kd.hrmp.hrpi.business.application.service.IEmpPosOrgRelApplicationService;
import kd.hrmp.hrpi.business.domain.assigment.service.IAssignmentDomainService;
import kd.sdk.hr.hspm.business.internal.approval.PictureAuditSupport;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.model.FileRelationModel;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;

/**
 * @description 我的档案头部及动态界面插件
 */
public final class  FileManageReformHeadPlugin extends AbstractFormPlugin implements TipsListener, HspmCommonConstants {

    private static final Log LOG = LogFactory.getLog(FileManageReformHeadPlugin.class);

    private static final ArrayList<String> MAIN_ERFILE_LIST = new ArrayList<>();

    /**
     * Trigger type given to every tip built in this class, so the position, superior and
     * department-head tips appear on mouse hover.
     */
    public static final String HOVER = "hover";

    /**
     * Fallback image path used when a superior or department head has no head picture. It is
     * passed to Image.setUrl as it stands, without going through HRImageUrlUtil.
     */
    private static final String HEADS_CULPTURE_DEFAULT = "/images/pc/emotion/default_person_82_82.png";

    /**
     * Control keys hidden together in one setVisible call when the parent is the self-service form
     * (see isEmployee). They cover the assignment area, the contact rows and the head.
     */
    private static final String[] INVISIBLE_EMPLOYEE_CONTROL;

    static {
        MAIN_ERFILE_LIST.add("1110_S");
        MAIN_ERFILE_LIST.add("1010_S");
        MAIN_ERFILE_LIST.add("1150_S");
        MAIN_ERFILE_LIST.add("1190_S");
        MAIN_ERFILE_LIST.add("1070_S");
        INVISIBLE_EMPLOYEE_CONTROL = new String[]{"bottomflex", "servicelength", "postype",
            "posstatus", "laborreltype", "laborrelstatus", "dependencytype", "gendericon",
            "gender", "locationicon", "location", "phoneicon", "phone", "peremailicon",
            "peremail", "head", "businessstatusflex"};
    }

    @Override
    public void beforeBindData(EventObject e) {
        // 传递头部id
        if (this.getView().getParentView() != null) {
            // Runs before any early return, so the parent can find this header's page id even when
            // no assignment is bound.
            this.getView().getParentView().getPageCache().put("headpageid", this.getView().getPageId());
        }
        super.beforeBindData(e);
        if (this.getView().getParentView() == null) {
            return;
        }
        // The parent entity type is checked for an "assignment" property before getValue is
        // called, so parents without that field are skipped quietly.
        DataEntityPropertyCollection properties =
            this.getView().getParentView().getModel().getDataEntityType().getProperties();
        if (properties == null || properties.isEmpty()) {
            return;
        }
        List<String> propertyList =
            properties.stream().map(IMetadata::getName).collect(Collectors.toList());
        if (!propertyList.contains("assignment")) {
            return;
        }
        DynamicObject assignment =
            (DynamicObject)this.getView().getParentView().getModel().getValue("assignment");
        // fileViewId keeps 0 only on paths that return before use. employeeId is assigned on the
        // non-null branch, because the else branch returns.
        long fileViewId = 0L;
        long employeeId;
        if (assignment != null) {
            // 传值获取assignmentId
            long assignmentId = assignment.getLong("id");
            this.getView().getModel().setValue("assignment", assignment);
            // Clears the changed flag raised by the setValue above, so filling the header
            // programmatically does not count as a user edit of this form.
            this.getView().getModel().setDataChanged(false);
            // In management mode dealFileView also hides head fields that the file view does not
            // select. The id is kept as a string so that propertyChanged can read it back through
            // getFileViewId.
            fileViewId = dealFileView(assignmentId, assignment.getLong("employee.id"));
            this.getPageCache().put("fileview", String.valueOf(fileViewId));
            // 设置employee
            employeeId = assignment.getLong("employee.id");
            // employee must be set before setHeadPic, which reads the head picture from this
            // model's employee value.
            this.getView().getModel().setValue("employee", employeeId);
            // 设置员工任职信息
            this.setEmpPosOrgRel(assignmentId);
            // 设置员工劳动关系信息
            this.setEmpEntRel(employeeId);
            // 设置员工司龄
            this.setPerSerLen(assignmentId);
            // 设置联系信息
            this.setContract(employeeId);
            // 设置头像
            setHeadPic();
            // 设置头像可以上传
            this.getView().setEnable(true, new String[] {"headsculpture"});
        } else {
            LOG.error("FileManageReformHeadPlugin get assignment is null");
            return;
        }
        // Passed to setSuperAndDepCharge. When it is true, the relation lookup through
        // FileHeadHelper runs.
        boolean hasDepName=true;
        // 自助不显示‘任职信息’部分相关字段
        if (isEmployee()) {
            this.getView().setVisible(false, INVISIBLE_EMPLOYEE_CONTROL);
        }
        // 设置直接上级和部门负责人
        DynamicObject empPosRel = (DynamicObject)this.getView().getModel().getValue("empposrel");
        long adminOrgId = empPosRel == null ? 0L : empPosRel.getLong("adminorg.id");
        long empPosRelId = empPosRel == null ? 0L : empPosRel.getLong("id");
        setSuperAndDepCharge(hasDepName, employeeId, adminOrgId, empPosRelId);
        //获取人员头像原始图片路径
        boolean headPic = this.getModel().getDataEntity().containsProperty("headsculpture");
        if (headPic) {
            String headPath = (String)this.getModel().getValue("headsculpture");
            this.getView().getPageCache().put("oldpicpathcache", headPath);
        }
        // 按入参隐藏任职信息区域
        Object isShowAssignmentInfo =
            this.getView().getFormShowParameter().getCustomParam("isshowassignmentinfo");
        // Only the literal value "0" hides the assignment area. A missing parameter or any other
        // value leaves it visible.
        if (isShowAssignmentInfo != null && "0".equals(isShowAssignmentInfo.toString())) {
            this.getView().setVisible(false, new String[] {"bottomflex"});
        }
        // 头像字段权限
        getHeadPicFieldRules();
        // 员工信息审批流编辑时，头像字段不能编辑
        if (isApproval()) {
            this.getView().setEnable(false, new String[] {"headsculpture"});
        }
        // 设置员工头像可以审核
        if (!isEmployee()) {
            // The picture-audit setup below runs only in self-service mode.
            return;
        }
        // FileHomeSupport is built with self flag "1". Its headPicShowReject result goes to
        // PictureAuditSupport, together with the cached form id "hspm_employee_e".
        DynamicObject auditInfoDy =
            new FileHomeSupport(this.getView(), fileViewId, employeeId, "1").headPicShowReject();
        this.getPageCache().put("param_form_id", "hspm_employee_e");
        PictureAuditSupport pictureAuditSupport =
            new PictureAuditSupport(this.getView(), employeeId, fileViewId, auditInfoDy);
        // 头像相关的审核处理
        pictureAuditSupport.initAuditPictureField();

    }

    /**
     * Copies headsculpture from the employee object bound by beforeBindData into this form's own
     * headsculpture field.
     */
    private void setHeadPic() {
        DynamicObject employee = (DynamicObject)this.getView().getModel().getValue("employee");
        String pic = employee.getString("headsculpture");
        this.getModel().setValue("headsculpture", pic);
    }

    /**
     * 设置员工联系信息
     * 
     * @param employeeId
     */
    private void setContract(long employeeId) {
        HRBaseServiceHelper contractServiceHelper = new HRBaseServiceHelper("hrpi_percontact");
        QFilter contractFilter = new QFilter("employee", "=", employeeId);
        DynamicObject[] contractQuery =
            contractServiceHelper.query("id", new QFilter[] {contractFilter});
        if (contractQuery != null && contractQuery.length > 0) {
            this.getView().getModel().setValue("contract", contractQuery[0]);
        }
    }

    /**
     * 设置员工司龄
     * 
     * @param assignmentId
     */
    private void setPerSerLen(long assignmentId) {
        HRBaseServiceHelper perserlenServiceHelper = new HRBaseServiceHelper("hrpi_perserlen");
        QFilter perserlenFilter = new QFilter("assignment", "=", assignmentId);
        DynamicObject empstage = IAssignmentDomainService.getInstance()
            .query("empstage", assignmentId);
        // IAssignmentDomainService returns the assignment with its empstage reference. An id of 0
        // means no stage, so the extra filter is skipped.
        long empStageId = empstage.getLong("empstage.id");
        LOG.info("setPerSerLen empStageId:{}", empStageId);
        if (empStageId != 0) {
            QFilter empstageFilter = new QFilter("empstage", "=", empStageId);
            perserlenFilter = perserlenFilter.and(empstageFilter);
        }
        DynamicObject[] perserlenQueryArr =
            perserlenServiceHelper.query("comserviceyear", new QFilter[] {perserlenFilter});
        // With several matches only the first row is used. With no match, the service-length label
        // is hidden instead of being left blank.
        if (perserlenQueryArr != null && perserlenQueryArr.length > 0) {
            // 获取个人司龄
            this.getView().getModel().setValue("perserlen", perserlenQueryArr[0]);
            String formattedValue = getServiceLengthFormatValue(perserlenQueryArr[0]);
            if (formattedValue != null) {
                // Inserts the formatted number into the localized template. Example: a formatted
                // value of "3.5" gives the text "司龄3.5年".
                String serviceLen = MessageFormat.format(
                    ResManager.loadKDString("司龄{0}年", "FileManageReformHeadPlugin_2",
                        "hr-hspm-formplugin", new Object[0]),
                    formattedValue);
                this.getModel().setValue("servicelength", serviceLen);
            } else {
                this.getView().setVisible(false, new String[] {"servicelength"});
            }
        } else {
            this.getView().setVisible(false, new String[] {"servicelength"});
        }
    }

    // 获取司龄字段参数
    private String getServiceLengthFormatValue(DynamicObject dataEntity) {
        BigDecimal comServiceYear = dataEntity.getBigDecimal("comserviceyear");
        if (comServiceYear == null) {
            return null;
        }
        String entityNumber = "hrpi_perserlen";
        String formId = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Form);
        FormMetadata formMetadata =
            (FormMetadata)MetadataDao.readRuntimeMeta(formId, MetaCategory.Form);
        String advFormatString = "0.0";
        // Scans the runtime form metadata for the FieldAp with key comserviceyear. It stops at the
        // first match, and a match with an empty format keeps the default.
        for (ControlAp<?> item : formMetadata.getItems()) {
            if (!(item instanceof FieldAp)) {
                continue;
            }
            FieldAp fieldAp = (FieldAp)item;
            if (!"comserviceyear".equals(fieldAp.getKey())) {
                continue;
            }
            if (HRStringUtils.isNotEmpty(fieldAp.getAdvFormatString())) {
                advFormatString = fieldAp.getAdvFormatString();
            }
            break;
        }
        // The leading "#." becomes "0." so values below one keep their integer zero. Example: the
        // pattern "#.00" formats 0.5 as ".50", while "0.00" gives "0.50". With the default "0.0",
        // 3.26 becomes "3.3".
        DecimalFormat df = new DecimalFormat(advFormatString.replace("#.", "0."));
        return df.format(comServiceYear);
    }

    /**
     * Binds the employee's current labor relation (iscurrentdata = "1"), with laborreltype and
     * laborrelstatus loaded, to "empentrel". The first row wins, and with no row the field is
     * unchanged.
     */
    private void setEmpEntRel(long employeeId) {
        HRBaseServiceHelper empentrelServiceHelper = new HRBaseServiceHelper("hrpi_empentrel");
        QFilter empentFilter = new QFilter("employee", "=", employeeId);
        // 本条数据
        empentFilter = empentFilter.and(new QFilter("iscurrentdata", "=", "1"));
        DynamicObject[] empentQueryArr = empentrelServiceHelper.query("laborreltype,laborrelstatus",
            new QFilter[] {empentFilter});
        if (empentQueryArr != null && empentQueryArr.length > 0) {
            this.getView().getModel().setValue("empentrel", empentQueryArr[0]);
        }
    }

    /**
     * 设置员工任职信息
     * 
     * @param assignmentId
     */
    private void setEmpPosOrgRel(long assignmentId) {
        HRBaseServiceHelper empPosServiceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        QFilter empPosOrgFilter = new QFilter("assignment", "=", assignmentId);
        // 过滤出当前数据
        QFilter currFilter = new QFilter("isseqlatestrecord", "=", Boolean.TRUE);
        DynamicObject[] empPosQueryArr = empPosServiceHelper.query(
            "isprimary,company,adminorg,position,job", new QFilter[] {empPosOrgFilter, currFilter,HspmQFilterUtil.buildNotDeletedQFilter()});
        DynamicObject empPosOrgRelDy = null;
        if (empPosQueryArr != null && empPosQueryArr.length == 1) {
            empPosOrgRelDy = empPosQueryArr[0];
        } else if (empPosQueryArr != null && empPosQueryArr.length > 1) {
            // 主任职
            List<DynamicObject> filterEmpPosList = Arrays.asList(empPosQueryArr).stream()
                .filter(dy -> (boolean)dy.get("isprimary")).collect(Collectors.toList());
            if (!filterEmpPosList.isEmpty()) {
                empPosOrgRelDy = filterEmpPosList.get(0);
            } else {
                // 取第一条数据
                empPosOrgRelDy = empPosQueryArr[0];
            }
        }
        if (empPosOrgRelDy == null) {
            return;
        }
        this.getView().getModel().setValue("empposrel", empPosOrgRelDy);
        String positionName = empPosOrgRelDy.getString("position.name");
        String jobName = empPosOrgRelDy.getString("job.name");
        // The tip on positionicon says "岗位" when a position exists and "职位" when it falls back to
        // the job. It is added on every call of this method.
        Vector positionIcon = this.getView().getControl("positionicon");
        Tips tips = new Tips();
        tips.setType("text");
        tips.setTriggerType(HOVER);
        tips.setShowIcon(false);
        LocaleString tipsShow =new LocaleString(
            ResManager.loadKDString("岗位", "FileManageReformHeadPlugin_0", "hr-hspm-formplugin", new Object[0]));
        if (HRStringUtils.isEmpty(positionName)) {
            tipsShow =new LocaleString(
                ResManager.loadKDString("职位", "FileManageReformHeadPlugin_1", "hr-hspm-formplugin", new Object[0]));
        }
        tips.setContent(tipsShow);
        positionIcon.addTips(tips);
        // The shown title falls back to the job name when the relation has no position name.
        String showPos = HRStringUtils.isEmpty(positionName) ? jobName : positionName;
        this.getView().getModel().setValue("position", showPos);
    }

    /**
     * Resolves the file view id. When the home page is one of the two file forms, the id is taken
     * from the home model's "fileview"; otherwise FileViewUtil looks it up by assignment. 0 or -1
     * returns at once. Only in management mode are head fields outside the view's head-field map
     * hidden.
     */
    private long dealFileView(long assignmentId, long employeeId) {
        boolean manage = isManage();
        long fileViewId = 0;
        String parentEntity = PageCacheUtils.getHomePage(this.getView()).getEntityId();
        if ("hspm_myermanfilereform".equals(parentEntity)
            || "hspm_ermanfilereform".equals(parentEntity)) {
            Object fileView =
                PageCacheUtils.getHomePage(this.getView()).getModel().getValue("fileview");
            if (fileView instanceof DynamicObject) {
                fileViewId = ((DynamicObject)fileView).getLong("id");
            }
        } else {
            fileViewId = FileViewUtil.getFileViewIdByAssignmentId(assignmentId, employeeId, "0");
        }
        if (fileViewId == 0 || fileViewId == -1) {
            return fileViewId;
        }
        // 如果不是档案管理入口，不过滤档案视图字段
        if (!manage) {
            return fileViewId;
        }
        // 获取当前档案视图需要显示的标题
        String formId = this.getView().getFormShowParameter().getFormId();
        Map<String, LinkedHashMap<String, Object>> fileViewField =
             FileViewUtil.getFileViewHeadField(fileViewId, "0");
        List<String> headAllFields = getHeadAllFields(formId);
        // Each form field that the file view did not select is hidden, together with its sibling
        // controls. Example: a missing "phone" hides phone, phoneicon and phonetitle.
        headAllFields.forEach(item -> {
            Map<String, Object> map = fileViewField.get(item);
            if (map != null) {
                return;
            }
            // 隐藏未选择的字段
            this.getView().setVisible(false, new String[] {item});
            this.getView().setVisible(false, new String[] {item + "icon"});
            this.getView().setVisible(false, new String[] {item + "title"});
        });
        return fileViewId;
    }

    /**
     * Returns the keys of all Field elements in the entity metadata registered under this form's
     * number, so controls and other elements are left out. Returns an empty list when the metadata
     * has no items.
     */
    private List<String> getHeadAllFields(String formId) {
        List<String> fieldSet = new ArrayList<>();
        String keyId =
            MetadataDao.getIdByNumber(formId, MetaCategory.Form);
        EntityMetadata entityMetadata = (EntityMetadata)MetadataDao.readRuntimeMeta(
            keyId, MetaCategory.Entity);
        List<EntityItem<?>> items = entityMetadata.getItems();
        // 仅保留字段
        if (items != null) {
            return items.stream().filter(Field.class::isInstance).map(AbstractElement::getKey).collect(
                Collectors.toList());
        }
        return fieldSet;
    }

    /**
     * Self-service mode: the parent view's entity is the self-service file form. Always false
     * without a parent view.
     */
    private boolean isEmployee() {
        return Objects.nonNull(this.getView().getParentView())
            && "hspm_myermanfilereform".equals(this.getView().getParentView().getEntityId());
    }

    /**
     * Management mode: the parent view's entity is the file management form. It decides whether
     * dealFileView hides unselected head fields.
     */
    private boolean isManage() {
        return Objects.nonNull(this.getView().getParentView())
            && "hspm_ermanfilereform".equals(this.getView().getParentView().getEntityId());
    }

    /**
     * Approval mode: the parent view's entity is the info-approval form. In this mode
     * beforeBindData locks the head picture.
     */
    private boolean isApproval() {
        return Objects.nonNull(this.getView().getParentView())
            && "hspm_infoapproval".equals(this.getView().getParentView().getEntityId());
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Click listening on moredepleader opens the popup. The tips listeners make beforeShowTips
        // fire for the superior and department-head images.
        this.addClickListeners(new String[] {"moredepleader"});
        // 注册tips监听事件
        Image superImg = this.getControl("superimg");
        superImg.addTipsListener(this);
        Image depImg = this.getControl("depimg");
        depImg.addTipsListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        String key = source.getKey();
        if (HRStringUtils.equals(key, "moredepleader")) {
            // 打开弹窗
            openForm();
        }
    }

    /**
     * Opens hspm_moresuper as a modal, passing the JSON lists cached by setSuperAndDepCharge. A
     * list that was empty was never cached, so its parameter is null.
     */
    private void openForm() {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("hspm_moresuper");
        formShowParameter.setCustomParam("depleader", this.getPageCache().get("depleader"));
        formShowParameter.setCustomParam("supers", this.getPageCache().get("supers"));
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(formShowParameter);
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // handleDir stores "showsuper" once it has shown a superior. When that entry is missing
        // after binding, supername is set visible here.
        String showSuper = this.getView().getPageCache().get("showsuper");
        if (HRStringUtils.isEmpty(showSuper)) {
            this.getView().setVisible(Boolean.TRUE, new String[] {"supername"});
        }
    }

    /**
     * 设置直接上级和部门负责人
     * 
     * @param hasDepName
     * @param employeeId
     * @param adminOrgId
     * @param empPosRelId
     */
    private void setSuperAndDepCharge(boolean hasDepName, long employeeId, long adminOrgId,
        long empPosRelId) {
        LOG.info(MessageFormat.format("setSuperAndDepCharge-->{0}-->{1} -->{2}",
            hasDepName, employeeId, adminOrgId));
        // 直接上级列表
        List<Map<String, Object>> superList = null;
        // 部门负责人列表
        List<Map<String, Object>> depChargeInfoList = null;
        if (hasDepName) {
            FileRelationModel fileRelationModel =
                FileHeadHelper.getFileRelationInfo(adminOrgId, empPosRelId);
            superList = fileRelationModel.getSuperList();
            depChargeInfoList = fileRelationModel.getDepChargeInfoList();
        }
        if (superList != null && !superList.isEmpty()) {
            this.getPageCache().put("supers", SerializationUtils.toJsonString(superList));
        }
        LOG.info("depChargeInfoList=={}", depChargeInfoList);
        if (depChargeInfoList != null && !depChargeInfoList.isEmpty()) {
            this.getPageCache().put("depleader", SerializationUtils.toJsonString(depChargeInfoList));
        }
        // 是否显示更多部门负责人链接
        this.getView().setVisible(Boolean.FALSE, new String[] {"moreinfoflex"});
        if ((superList != null && superList.size() > 1)
            || (depChargeInfoList != null && depChargeInfoList.size() > 1)) {
            this.getView().setVisible(Boolean.TRUE, new String[] {"moreinfoflex"});
        }
        // 设置直接上级
        handleDir(superList);
        // 设置部门负责人
        if (depChargeInfoList != null && !depChargeInfoList.isEmpty()) {
            // The department head shown is the first entry with a non-null empposrel. When every
            // entry lacks one, the whole department-head block is hidden.
            Optional<Map<String, Object>> depChargeInfoOp =
                depChargeInfoList.stream().filter(item -> null != item.get("empposrel")).findFirst();
            if (depChargeInfoOp.isPresent()) {
                Map<String, Object> depChargeInfo = depChargeInfoOp.get();
                setTipsConentDep("depimg", depChargeInfo);
                int idx = 1;
                boolean supEmpty = false;
                LOG.info(MessageFormat.format("mainCharge-->{0}", depChargeInfoList.toString()));
                String nameText = (String)depChargeInfo.get("name");
                Image image = this.getControl("depimg");
                Label label = this.getControl("depname");
                String headPic = (String)depChargeInfo.get("headsculpture");
                // An empty picture path falls back to the default image; otherwise it is expanded
                // to a full URL by HRImageUrlUtil.
                if (HRStringUtils.isEmpty(headPic)) {
                    headPic = HEADS_CULPTURE_DEFAULT;
                } else {
                    headPic = HRImageUrlUtil.getImageFullUrl(headPic);
                }
                image.setUrl(headPic);
                label.setText(nameText);
                supEmpty = true;
                if (!supEmpty) {
                    this.getView().setVisible(Boolean.FALSE, new String[] {"depchargeap"});
                }
                if (idx == 2) {
                    // 隐藏第二个部门负责人
                    this.getView().setVisible(Boolean.FALSE, new String[] {"depname2", "depimg2"});
                }
            } else {
                this.getView().setVisible(Boolean.FALSE, new String[] {"depchargeap"});
            }
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[] {"depchargeap"});
        }
        // 隐藏
        if (CollectionUtils.isEmpty(superList) && CollectionUtils.isEmpty(depChargeInfoList)) {
            this.getView().setVisible(Boolean.FALSE, new String[] {"messageap"});
        }
    }

    /**
     * Returns the localized name of the referenced object. It gives "" when the reference or its
     * locale string is null, and falls back to the plain "name" value when the locale value is
     * null.
     */
    private String getLocaleValue(DynamicObject dynamicObject, String field) {
        DynamicObject dy = dynamicObject.getDynamicObject(field);
        if (null != dy) {
            ILocaleString localeString = dy.getLocaleString("name");
            if (null == localeString) {
                return "";
            }
            String localeValue = localeString.getLocaleValue();
            if (null == localeValue) {
                return dy.getString("name");
            }
            return localeValue;
        } else {
            return "";
        }

    }

    /**
     * 设置头像
     * 
     * @param superList
     */
    private void handleDir(List<Map<String, Object>> superList) {
        if (superList != null && !superList.isEmpty()) {
            setTipsConent("superimg", superList.get(0));
            boolean supEmpty = false;
            for (Map<String, Object> supMap : superList) {
                String nameText = (String)supMap.get("employee.name");
                if (!supEmpty) {
                    Image image = this.getControl("superimg");
                    String headPic = (String)supMap.get("employee.headsculpture");
                    // Same fallback as for the department head: the default image when the path is
                    // empty, otherwise a full URL.
                    if (HRStringUtils.isEmpty(headPic)) {
                        headPic = HEADS_CULPTURE_DEFAULT;
                    } else {
                        headPic = HRImageUrlUtil.getImageFullUrl(headPic);
                    }
                    image.setUrl(headPic);
                    Label label = this.getControl("supername");
                    label.setText(nameText);
                    supEmpty = true;
                    this.getView().getPageCache().put("showsuper", "showsuper");
                    break;
                }
            }
            if (!supEmpty) {
                this.getView().setVisible(Boolean.FALSE, new String[] {"superap"});
            } else {
                this.getView().setVisible(Boolean.TRUE, new String[] {"supername"});
            }
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[] {"superap"});
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        // 自助方式提交审批
        if ("headsculpture".equals(name)) {
            DynamicObject employeeDy = (DynamicObject)this.getView().getModel().getValue("employee");
            if (employeeDy == null) {
                // Without a bound employee there is no id to pass, so the change is ignored.
                return;
            }
            String self = isEmployee() ? "1" : "0";
            new FileHomeSupport(this.getView(), getFileViewId(), employeeDy.getLong("id"), self).headPicPropertyChanged(args);
        }
    }

    /**
     * Reads back the file view id cached by beforeBindData. An empty or "0" value gives 0; any
     * other string is parsed, so a cached "-1" returns -1.
     */
    private long getFileViewId() {
        String fileViewStr = this.getPageCache().get("fileview");
        if (HRStringUtils.isEmpty(fileViewStr) || "0".equals(fileViewStr)) {
            return 0L;
        }
        return Long.parseLong(fileViewStr);
    }

    @Override
    public void beforeShowTips(BeforeShowTipsEvent beforeShowTipsEvent) {
        // Records the key of the hovered image, either superimg or depimg, under "key" in the page
        // cache.
        Object source = beforeShowTipsEvent.getSource();
        if (source instanceof Image) {
            this.getPageCache().put("key", ((Image)source).getKey());
        }
    }

    @Override
    public void afterShowTips(AfterShowTipsEvent afterShowTipsEvent) {}

    /**
     * 设置提示框内容
     * 
     * 
     * @param controlKey
     * @param data
     * @return
     */
    private String setTipsConent(String controlKey, Map<String, Object> data) {
        if (null == data || data.isEmpty()) {
            return "";
        }
        String apositionType = "";
        String apositionTypeValue = "";
        String postype = "";
        String propertyField = "apositiontype,job,position,stdposition,postype";
        // The relation is queried again by its id to get position, job and postype. Position is
        // preferred; the job is used only when no position is set.
        if (null != data && null != data.get("empposorgrel.id")) {
            Long empPosId = Long.parseLong(data.get("empposorgrel.id").toString());
            if (empPosId > 0) {
                QFilter pkIdQFilter = new QFilter("id", "=", empPosId);
                DynamicObject[] dynamicObjects = IEmpPosOrgRelApplicationService.getInstance()
                    .queryEmpposorgrel(propertyField, new QFilter[] {pkIdQFilter});
                // 任职信息
                if (null != dynamicObjects && dynamicObjects.length > 0) {
                    DynamicObject supEmp = dynamicObjects[0];
                    if (null != supEmp.get("position")) {
                        apositionType = new LocaleString(ResManager.loadKDString("岗位", "FileManageReformHeadPlugin_0", "hr-hspm-formplugin", new Object[0])).getLocaleValue();
                        apositionTypeValue = getLocaleValue(supEmp, "position");
                    } else if (null != supEmp.get("job")) {
                        apositionType = new LocaleString(ResManager.loadKDString("职位", "FileManageReformHeadPlugin_1", "hr-hspm-formplugin", new Object[0])).getLocaleValue();
                        apositionTypeValue = getLocaleValue(supEmp, "job");
                    }
                    postype = getLocaleValue(supEmp, "postype");
                }
            }
        }
        ImageAp imageAp = new ImageAp();
        imageAp.setKey(controlKey);
        Tips ctlTips = new Tips();
        ctlTips.setType("text");

        StringBuilder titleSb = new StringBuilder();
        if (data.get("employee.name") != null) {
            // Two spaces separate name and number. Example: name "A" and number "001" give the
            // title "A  001". Without either value no title is set.
            titleSb.append((data.get("employee.name")).toString()).append("  ");
        }
        if (data.get("employee.number") != null) {
            titleSb.append((data.get("employee.number")).toString());
        }
        if (titleSb.length() > 0) {
            ctlTips.setTitle(new LocaleString(titleSb.toString()));
        }

        StringBuilder contentSb = new StringBuilder();
        contentSb.append(ResManager.loadKDString("部门：", "FileManageReformHeadPlugin_7", "hr-hspm-formplugin", new Object[0]));

        String adminNameField = "superioradminorg.name";
        if (data.get(adminNameField) != null && HRStringUtils.isNotEmpty(data.get(adminNameField).toString())) {
            contentSb.append((data.get(adminNameField)).toString());
        } else {
            contentSb.append("-");
        }

        if (HRStringUtils.isNotEmpty(apositionType)) {
            // Lines are joined with \r\n. Example content: "部门：Sales\r\n岗位：Engineer\r\n任职类型：-".
            // The position line is left out when neither position nor job was found.
            contentSb.append("\r\n").append(apositionType).append("：").append(apositionTypeValue);
        }
        contentSb.append("\r\n").append(ResManager.loadKDString("任职类型：", "FileManageReformHeadPlugin_6", "hr-hspm-formplugin", new Object[0]));
        // A postype already present in the map wins over the one read from the queried relation;
        // "-" is used when both are empty.
        if (data.get("postype") != null && HRStringUtils.isNotEmpty(data.get("postype").toString())) {
            contentSb.append((data.get("postype")).toString());
        } else if (HRStringUtils.isNotEmpty(postype)) {
            contentSb.append(postype);
        } else {
            contentSb.append("-");
        }

        ctlTips.setContent(new LocaleString(contentSb.toString()));
        ctlTips.setShowIcon(false);
        ctlTips.setTriggerType(HOVER);
        imageAp.setCtlTips(ctlTips);
        // The image is rebuilt from a new ImageAp that carries only the key and the tip, so each
        // call replaces the tip set by any earlier call.
        this.getView().updateControlMetadata(controlKey, imageAp.createControl());
        return SerializationUtils.toJsonString(data);
    }

    /**
     * 设置部门负责人提示框内容
     * 
     * 
     * @param controlKey
     * @param data
     * @return
     */
    private String setTipsConentDep(String controlKey, Map<String, Object> data) {
        if (null == data || data.isEmpty()) {
            return "";
        }
        String apositionType = "";
        String apositionTypeValue = "";
        String postype = "";
        String propertyField = "apositiontype,job,position,stdposition,postype";
        if (null != data.get("empposrel")) {
            // The empposrel value is parsed from its string form. Ids of zero or below skip the
            // query, so the position line is left out.
            Long empPosId = Long.parseLong(data.get("empposrel").toString());
            if (empPosId > 0) {
                QFilter pkIdQFilter = new QFilter("id", "=", empPosId);
                DynamicObject[] dynamicObjects = IEmpPosOrgRelApplicationService.getInstance()
                    .queryEmpposorgrel(propertyField, new QFilter[] {pkIdQFilter});
                // 任职信息
                if (null != dynamicObjects && dynamicObjects.length > 0) {
                    DynamicObject supEmp = dynamicObjects[0];
                    if (null != supEmp.get("position")) {
                        apositionType = new LocaleString(ResManager.loadKDString("岗位", "FileManageReformHeadPlugin_0", "hr-hspm-formplugin", new Object[0])).getLocaleValue();
                        apositionTypeValue = getLocaleValue(supEmp, "position");
                    } else if (null != supEmp.get("job")) {
                        apositionType = new LocaleString(ResManager.loadKDString("职位", "FileManageReformHeadPlugin_1", "hr-hspm-formplugin", new Object[0])).getLocaleValue();
                        apositionTypeValue = getLocaleValue(supEmp, "job");
                    }
                    postype = getLocaleValue(supEmp, "postype");
                }
            }
        }
        ImageAp imageAp = new ImageAp();
        imageAp.setKey(controlKey);
        Tips ctlTips = new Tips();
        ctlTips.setType("text");

        StringBuilder titleSb = new StringBuilder();
        if (data.get("name") != null) {
            titleSb.append((data.get("name")).toString()).append("  ");
        }
        if (data.get("number") != null) {
            titleSb.append((data.get("number")).toString());
        }
        if (titleSb.length() > 0) {
            ctlTips.setTitle(new LocaleString(titleSb.toString()));
        }

        StringBuilder contentSb = new StringBuilder();
        contentSb.append(ResManager.loadKDString("部门：", "FileManageReformHeadPlugin_7", "hr-hspm-formplugin", new Object[0]));

        String adminNameField = "adminorg.name";
        if (data.get(adminNameField) != null && HRStringUtils.isNotEmpty(data.get(adminNameField).toString())) {
            contentSb.append((data.get(adminNameField)).toString());
        } else {
            contentSb.append("-");
        }

        if (HRStringUtils.isNotEmpty(apositionType)) {
            contentSb.append("\r\n").append(apositionType).append("：").append(apositionTypeValue);
        }
        contentSb.append("\r\n").append(ResManager.loadKDString("任职类型：", "FileManageReformHeadPlugin_6", "hr-hspm-formplugin", new Object[0]));
        if (data.get("postype") != null && HRStringUtils.isNotEmpty(data.get("postype").toString())) {
            contentSb.append((data.get("postype")).toString());
        } else if (HRStringUtils.isNotEmpty(postype)) {
            contentSb.append(postype);
        } else {
            contentSb.append("-");
        }

        ctlTips.setContent(new LocaleString(contentSb.toString()));
        ctlTips.setShowIcon(false);
        ctlTips.setTriggerType(HOVER);
        imageAp.setCtlTips(ctlTips);
        this.getView().updateControlMetadata(controlKey, imageAp.createControl());
        return SerializationUtils.toJsonString(data);
    }


    /**
     * 头像显示字段权限
     */
    private void getHeadPicFieldRules() {
        boolean employee = isEmployee();
        String formId;
        if (employee) {
            formId = "hspm_employee_e";// 员工自助
        } else {
            formId = "hrpi_employee";
        }
        // DispatchServiceHelper calls getFieldRulesSum in the hrcs service of hrmp. It passes the
        // user id, the check-right app id from the show parameter and the chosen form id, and the
        // result is cast to FieldControlRule.
        FieldControlRule fieldControlRule =
            (FieldControlRule)DispatchServiceHelper.invokeBizService("hrmp", "hrcs",
                "IHRCSDataPermissionService", "getFieldRulesSum",
                new Object[] {RequestContext.get().getCurrUserId(),
                    this.getView().getFormShowParameter().getCheckRightAppId(), formId});
        if (fieldControlRule != null) {
            Set<String> canNotReadFields = fieldControlRule.getCanNotReadFields();
            if (!CollectionUtils.isEmpty(canNotReadFields)
                && canNotReadFields.contains("headsculpture")) {
                this.getView().setVisible(false, new String[] {"headsculpture"});
            }
            Set<String> canNotWriteFields = fieldControlRule.getCanNotWriteFields();
            if (!CollectionUtils.isEmpty(canNotWriteFields)
                && canNotWriteFields.contains("headsculpture")) {
                this.getView().setEnable(false, new String[] {"headsculpture"});
            }
        }
    }

}
