/*
 * Drives the credential edit form by showing only the fields that belong to the chosen credential
 * type, hiding and clearing the rest, and relabelling the two image slots to match. The page cache
 * carries state between events: the current type's id, number and name, the show list, the ignored
 * fields, and the employee's default values. Choosing an employee fetches name, gender, folk,
 * nationality and birthday once and copies them into whichever of those fields the type shows. For
 * the NUMBER_1010_ID type, uploaded images go through OCR to fill fields, and duplicate
 * credentials of that type are reported and, on saveatt, blocked.
 */
package kd.hr.hspm.formplugin.web.reform.file.web.employee;

import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.mvc.bill.BillView;
import kd.hr.hbp.business.servicehelper.HREntityHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.mservice.IHspmOcrService;
import kd.hr.hspm.business.util.HpfsParamUtil;
import kd.hr.hspm.common.entity.ocr.AlgoResultData;
import kd.hr.hspm.common.entity.ocr.IdCardBackResult;
import kd.hr.hspm.common.entity.ocr.IdCardFrontResult;
import kd.hr.hspm.formplugin.web.schedule.utils.PercreFieldUtils;
import kd.hrmp.hrpi.business.application.service.IEmployeeApplicationService;
import kd.hrmp.hrpi.business.application.service.IEmployeeAttApplicationService;
import kd.sdk.hr.hpfs.business.helper.HPFSOcrValidateServiceHelper;
import kd.sdk.hr.hspm.business.helper.HSPMBusinessDataServiceHelper;
import kd.sdk.hr.hspm.business.internal.approval.ApprovalBillSupport;
import kd.sdk.hr.hspm.business.internal.file.InfoClassifyPercreFieldSupport;
import kd.sdk.hr.hspm.business.internal.file.ermanfile.drawutil.ApCreateUtils;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.entity.InfoclassifyPercreField;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;

/**
 * 证件信息编辑界面插件.
 **/
public final class PerCreEditPlugin extends AbstractFormPlugin {

  private static final Log LOGGER = LogFactory.getLog(PerCreEditPlugin.class);
  /**
   * Every credential field the form can toggle; anything outside the current type's show list is
   * hidden, may be cleared, and is recorded in the ignore set.
   */
  private static final Set<String> ALL_COLUMN = Collections.unmodifiableSet(Sets.newHashSet(
      "credentialstype"
      , "number"
      , "expirationdate"
      , "countrycode"
      , "issuingauthor"
      , "issuedate"
      , "isnofixedterm"
      , "birthplace"
      , "idcardaddress"
      , "birthday"
      , "lastnameen"
      , "firstnameen"
      , "lastnamecn"
      , "firstnamecn"
      , "nationality"
      , "isidentity"
      , "ismajor"
      , "gender"
      , "issuingplace"
      , "folk"
      , "faceimage"
      , "reverseimage"
      , "percardname"
      , "description"));
  /**
   * Fields wiped when the type is changed or cleared by the user; it is ALL_COLUMN without
   * credentialstype, ismajor and description, so those three keep their values across a type
   * change.
   */
  private static final Set<String> TRIGGER_CLEAN_COLUMN = Collections.unmodifiableSet(Sets.newHashSet(
      "number"
      , "expirationdate"
      , "countrycode"
      , "issuingauthor"
      , "issuedate"
      , "isnofixedterm"
      , "birthplace"
      , "idcardaddress"
      , "birthday"
      , "lastnameen"
      , "firstnameen"
      , "lastnamecn"
      , "firstnamecn"
      , "nationality"
      , "isidentity"
      , "gender"
      , "issuingplace"
      , "folk"
      , "faceimage"
      , "reverseimage"
      , "percardname"));

  /**
   * Page-cache key for the JSON map of employee defaults, written by putPernontspropCache and read
   * by resetPercreFieldByPernontspropCache.
   */
  private static final String PERNONTSPROP_CACHE_KEY = "pernontsprop_cache";

  /**
   * Maps a credential type id to its visible field set and image background URLs; an id with no
   * entry, including 0 for no type, falls back to DEFAULT_SHOW.
   */
  private final Map<Long, InfoclassifyPercreField> TYPE_FIELD_MAP = InfoClassifyPercreFieldSupport.buildFieldMap();

  /**
   * Type ids that hide both image labels instead of relabelling them.
   */
  private final List<Long> TYPE_FIELD_OTHER_LIST = InfoClassifyPercreFieldSupport.buildOtherFieldList();

  /**
   * Runs once the record is bound: applies the type's layout with hiddenClean true, caches the
   * type's id for later events (and its name and number when editing), and locks ismajor when it
   * is the employee's only credential.
   */
  @Override
  public void afterBindData(EventObject event) {
    DynamicObject credentialstypeDy = this.getModel().getDataEntity().getDynamicObject(
        "credentialstype");
    // 0 stands for no type, so the lookup misses, DEFAULT_SHOW applies and the attachment panel
    // stays hidden because hiddenAndShow receives false for showAttachment.
    long credentialstypeId =
        !HRObjectUtils.isEmpty(credentialstypeDy) ? credentialstypeDy.getLong("id") : 0L;
    Set<String> igSet = new HashSet(16);
    this.setVisibleByType(credentialstypeId, igSet, true);
    BusinessUtils.dateChangedAfterSelected(this.getView(),"isnofixedterm","expirationdate",true);
    // Stores ALL_COLUMN minus the show list, as collected by setVisibleByType.
    this.getView().getPageCache().put("cacheingore", SerializationUtils.toJsonString(igSet));
    // beforeDoOperation and the image cases of propertyChanged parse this id, so it is cached
    // before any user action, 0 while no type is set.
    getView().getPageCache().put("credentialsTypeId", String.valueOf(credentialstypeId));
    // Runs after setVisibleByType, whose setValue calls for clearing and defaults would otherwise
    // leave a freshly opened record marked as changed.
    this.getModel().setDataChanged(false);
    BillView view = (BillView) this.getView();
    if (view.getStatus() == OperationStatus.EDIT) {
      this.getView().setVisible(false, new String[] { "percretips" });
      if (!HRObjectUtils.isEmpty(credentialstypeDy)) {
        this.getView().getPageCache().put("credentialsTypeName", credentialstypeDy.getString("name"));
        this.getView().getPageCache().put("credentialsTypeNumber", credentialstypeDy.getString("number"));
        // The same id as cached above, kept beside the type's name and number.
        getView().getPageCache().put("credentialsTypeId", String.valueOf(credentialstypeDy.getLong("id")));
      }
      DynamicObject dataEntity = this.getModel().getDataEntity();
      long employeeId = dataEntity.getLong("employee.id");
      int count = IEmployeeAttApplicationService.getInstance().countCreByEmployeeId(employeeId);
      boolean ismajor = dataEntity.getBoolean("ismajor");
      // Example: count 1 with ismajor true disables ismajor; count 2, or ismajor false, leaves it
      // editable.
      if (1 == count && ismajor) {
        view.setEnable(Boolean.FALSE, new String[]{"ismajor"});
      }
    } else if (credentialstypeId != 0L) {
      // On a new record the tip stays visible only while no type is set.
      this.getView().setVisible(false, new String[] { "percretips" });
    }

    super.afterBindData(event);
  }

  /**
   * On saveatt, cancels the operation when the NUMBER_1010_ID type already exists for the employee
   * on hspm_percre_e; on save in file view, drops the required-input flag of every field the type
   * hides so hidden fields cannot block the save.
   */
  @Override
  public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    super.beforeDoOperation(args);
    FormOperate source = (FormOperate) args.getSource();
    String operateKey = source.getOperateKey();
    if ("saveatt".equals(operateKey)) {
      // Relies on credentialsTypeId having been cached by afterBindData or by a type change.
      long typeId = Long.parseLong(getView().getPageCache().get("credentialsTypeId"));
      DynamicObject personDy = getModel().getDataEntity().getDynamicObject("employee");
      if (HspmCommonConstants.NUMBER_1010_ID == typeId && !HRObjectUtils.isEmpty(personDy)
          && (isMultiIdCard(typeId, personDy.getLong("id")))) {
        // Only hspm_percre_e is cancelled; on other entity ids the duplicate is ignored here.
        if (getView().getEntityId().equals("hspm_percre_e")) {
          getView().showErrorNotification(ResManager.loadKDString("证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。",
              "PercreDrawPlugin_33", "hr-hspm-formplugin"));
          args.setCancel(true);
          return;
        }
      }
    }
    // 以档案视图打开时，取消未显示字段的必填校验
    if ("save".equals(operateKey)) {
      // Outside file view every required check is kept.
      if (!isShowWithFileView()) {
        return;
      }
      Map<String, IDataEntityProperty> allFields = HREntityHelper.getAllFields(getView().getEntityId());
      // Uses the type's full show list, not the file-view subset, so only fields the type itself
      // hides are relaxed.
      Set<String> showList = getFieldsWithCredentialsType(getModel().getDataEntity().getLong("credentialstype.id"));
      allFields.forEach((key, value) -> {
        if (!showList.contains(key)) {
          FieldEdit control = this.getControl(key);
          // Fields without a control on this form are skipped.
          if (control == null) {
            return;
          }
          IDataEntityProperty property = control.getProperty();
          if ((property instanceof BasedataProp)) {
            ((BasedataProp) property).setMustInput(false);
          } else if ((property instanceof FieldProp)) {
            ((FieldProp) property).setMustInput(false);
          } else if ((property instanceof MulBasedataProp)) {
            ((MulBasedataProp) property).setMustInput(false);
          }
        }
      });
    }
  }

  /**
   * True only when the fileview custom parameter exists and parses to a non-zero long, e.g. "1"
   * gives true and "0" or an absent parameter gives false.
   */
  private boolean isShowWithFileView() {
    FormShowParameter formShowParameter = getView().getFormShowParameter();
    Object fileView = formShowParameter.getCustomParam("fileview");
    return fileView != null && Long.parseLong(fileView.toString()) != 0L;
  }

  /**
   * Reads the comma-separated field keys cached under fieldname, e.g. "number,gender" gives
   * {number, gender}; absent or empty gives an empty set.
   */
  private Set<String> getFieldsWithFileView() {
    String fieldStr = getView().getPageCache().get("fieldname");
    if (fieldStr == null || HRStringUtils.isEmpty(fieldStr)) {
      return new HashSet<>(0);
    }
    return Stream.of(fieldStr.split(",")).collect(Collectors.toSet());
  }

  /**
   * Same lookup as setVisibleByType but with no view side effects, for use at save time.
   */
  private Set<String> getFieldsWithCredentialsType(long credentialstypeId) {
    InfoclassifyPercreField percreField = TYPE_FIELD_MAP.get(credentialstypeId);
    return percreField != null ? percreField.getFieldSet()
        : InfoClassifyPercreFieldSupport.DEFAULT_SHOW;
  }

  /**
   * Applies a type's layout: caches the show list, toggles and clears fields, restores employee
   * defaults, sets the image labels and backgrounds per type, and adds the hidden columns to
   * ignoreSet. Example: a show list of {credentialstype, number} adds the other 22 of the 24
   * ALL_COLUMN keys to ignoreSet.
   */
  private void setVisibleByType(long credentialstypeId, Set<String> ignoreSet,
      boolean hiddenClean) {
    InfoclassifyPercreField percreField = TYPE_FIELD_MAP.get(credentialstypeId);
    Set<String> showList = percreField != null ? percreField.getFieldSet()
        : InfoClassifyPercreFieldSupport.DEFAULT_SHOW;
    this.getPageCache().put("showlist", SerializationUtils.toJsonString(showList));
    // Attachment visibility needs a real type, so 0 passes false.
    this.hiddenAndShow(showList, credentialstypeId > 0L, hiddenClean);
    // Must follow hiddenAndShow, which may just have cleared the default fields; the cached
    // defaults are then written back into those the type shows.
    this.resetPercreFieldByPernontspropCache();
    // Two-sided type: both labels get type-specific text and both image slots get their configured
    // backgrounds.
    if (HspmCommonConstants.NUMBER_1010_ID == credentialstypeId) {
      String imageName = ResManager.loadKDString(
          "人像面", "PercreDrawPlugin_2", "hr-hspm-formplugin");
      String resImageName = ResManager.loadKDString(
          "国徽面", "PercreDrawPlugin_3", "hr-hspm-formplugin");
      this.showDiffBackImg(imageName, resImageName,
          percreField != null ? percreField.getFaceUrl() : null,
          percreField != null ? percreField.getReverseUrl() : null);
    } else if (HspmCommonConstants.NUMBER_1020_ID == credentialstypeId) {
      // showlabel为null 则后台默认使用 证件正面 和 证件反面
      this.getView().setVisible(false, "reverseimageshowlabel");
      String passportLab = ResManager.loadKDString(
          "个人资料页", "PercreDrawPlugin_4", "hr-hspm-formplugin");
      this.showDiffBackImg(passportLab, null,
          percreField != null ? percreField.getFaceUrl() : null, null);
    } else if (HspmCommonConstants.NUMBER_1080_ID == credentialstypeId) {
      // Single-image types pass a null reverse label and URL, so only the face slot keeps a
      // specific label and background while the reverse label stays hidden.
      this.getView().setVisible(false, "reverseimageshowlabel");
      String officerLab = ResManager.loadKDString(
          "内容页", "PercreDrawPlugin_37", "hr-hspm-formplugin");
      this.showDiffBackImg(officerLab, null,
          percreField != null ? percreField.getFaceUrl() : null, null);
    } else if (HspmCommonConstants.NUMBER_1110_ID == credentialstypeId) {
      this.getView().setVisible(false, "reverseimageshowlabel");
      String driverLab = ResManager.loadKDString(
          "驾驶证主页", "PercreDrawPlugin_38", "hr-hspm-formplugin");
      this.showDiffBackImg(driverLab, null,
          percreField != null ? percreField.getFaceUrl() : null, null);
    } else if (HspmCommonConstants.NUMBER_1120_ID == credentialstypeId
        || HspmCommonConstants.NUMBER_1130_ID == credentialstypeId
        || HspmCommonConstants.NUMBER_1140_ID == credentialstypeId) {
      this.getView().setVisible(false, "reverseimageshowlabel");
      String workPermitLab = ResManager.loadKDString(
          "个人信息面", "PercreDrawPlugin_39", "hr-hspm-formplugin");
      this.showDiffBackImg(workPermitLab, null,
          percreField != null ? percreField.getFaceUrl() : null, null);
    } else if (TYPE_FIELD_OTHER_LIST.contains(credentialstypeId)) {
      this.getView().setVisible(false, new String[]{"faceimageshowlabel", "reverseimageshowlabel"});
    } else if (percreField != null) {
      this.showDiffBackImg(null, null,
          percreField.getFaceUrl(), percreField.getReverseUrl());
    } else {
      // Unmapped types get no image labels.
      this.getView().setVisible(false, new String[]{"faceimageshowlabel", "reverseimageshowlabel"});
    }
    ignoreSet.addAll(ALL_COLUMN.stream()
        .filter(item -> !showList.contains(item)).collect(Collectors.toSet()));
    // Refreshes the field set so the visibility and value changes above appear together.
    this.getView().updateView("fs_percreinfo");
  }

  /**
   * Shows the show list, narrowed in file view to the cached fieldname keys, and hides every other
   * ALL_COLUMN field. Example: show list {number, gender, faceimage} with file-view keys {number}
   * shows only number, and hides gender, faceimage and the face label.
   */
  private void hiddenAndShow(Set<String> showList, boolean showAttachment, boolean hiddenClean) {
    Set<String> interSection = new HashSet<>(showList);
    final Set<String> fieldsWithFileView = getFieldsWithFileView();
    if (isShowWithFileView()) {
      interSection.retainAll(fieldsWithFileView);
    }
    // Image labels follow their image fields, so a hidden image never leaves a dangling label.
    if (!interSection.contains("faceimage")) {
      this.getView().setVisible(false, new String[]{"faceimageshowlabel"});
    }
    if (!interSection.contains("reverseimage")) {
      this.getView().setVisible(false, new String[]{"reverseimageshowlabel"});
    }
    this.getView().setVisible(true, interSection.toArray(new String[0]));
    String[] hiddenArr = ALL_COLUMN.stream()
        .filter(column -> !interSection.contains(column)).toArray(String[]::new);
    // The fieldname cache is read even outside file view, so the attachment panel appears only
    // with a real type and attachmentpanelap_std in that cache.
    visibleAttachment(showAttachment && fieldsWithFileView.contains("attachmentpanelap_std"), "attachmentpanelap_std");
    this.getView().setVisible(false, hiddenArr);
    // Bind (true) clears only the hidden columns; a type change (false) clears every
    // TRIGGER_CLEAN_COLUMN field, visible or not, so no value from the previous type survives.
    if (hiddenClean) {
      for (String propName : hiddenArr) {
        this.getModel().setValue(propName, null);
      }
    } else {
      for (String propName : TRIGGER_CLEAN_COLUMN) {
        this.getModel().setValue(propName, null);
      }
    }
    // A null or "0" ismajor is normalised to null.
    Object value = this.getModel().getValue("ismajor");
    if (value == null || HRStringUtils.equals("0", value.toString())) {
      this.getModel().setValue("ismajor", null);
    }
  }

  /**
   * Sends a raw setVisible client action with an empty policy, the flag and the keys instead of
   * going through view.setVisible.
   */
  private void visibleAttachment(Boolean visible, String ...ctlKeys) {
    Map<String, Object> visibleMap = new HashMap<>(16);
    visibleMap.put("policy", "");
    visibleMap.put("visible", visible);
    visibleMap.put("keys", ctlKeys);
    IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
    proxy.addAction("setVisible", visibleMap);
  }

  /**
   * Rebuilds both image labels every time, falling back to the localized default front and back
   * texts when a label is empty, and sets an image control's background (bgik inside item) only
   * when its URL is non-empty, so a null URL leaves the existing background in place.
   */
  private void showDiffBackImg(String imgLab, String resImgLab, String imgUrl, String resImgUrl) {
    if (HRStringUtils.isEmpty(imgLab)) {
      imgLab = ResManager.loadKDString("证件正面", "PercreDrawPlugin_5",
          "hr-hspm-formplugin");
    }
    LabelAp labelAp = ApCreateUtils.createLabelAp("faceimageshowlabel", imgLab);
    this.getView().updateControlMetadata(labelAp.getKey(), labelAp.createControl());
    if (HRStringUtils.isEmpty(resImgLab)) {
      resImgLab = ResManager.loadKDString("证件反面", "PercreDrawPlugin_6",
          "hr-hspm-formplugin");
    }
    LabelAp resLabelAp = ApCreateUtils.createLabelAp("reverseimageshowlabel",
        resImgLab);
    this.getView().updateControlMetadata(resLabelAp.getKey(), resLabelAp.createControl());
    if (HRStringUtils.isNotEmpty(imgUrl)) {
      Map<String, Object> map = new HashMap<>(16);
      Map<String, Object> item = new HashMap<>(16);
      map.put("bgik", imgUrl);
      item.put("item", map);
      this.getView().updateControlMetadata("faceimage", item);
    }
    if (HRStringUtils.isNotEmpty(resImgUrl)) {
      Map<String, Object> map = new HashMap<>(16);
      Map<String, Object> item = new HashMap<>(16);
      map.put("bgik", resImgUrl);
      item.put("item", map);
      this.getView().updateControlMetadata("reverseimage", item);
    }
  }

  /**
   * Reacts to field changes using only the first change-set entry. cacheTypeNumber is read before
   * the switch, so in the credentialstype case it still holds the previous type's number.
   */
  @Override
  public void propertyChanged(PropertyChangedArgs args) {
    super.propertyChanged(args);
    String key = args.getProperty().getName();
    Object newValue = args.getChangeSet()[0].getNewValue();
    String cacheTypeNumber = this.getView().getPageCache().get("credentialsTypeNumber");
    // Any type change hides the tip and re-shows both labels; setVisibleByType may hide them again
    // afterwards.
    if (HRStringUtils.equals("credentialstype", key)) {
      this.getView().setVisible(false, new String[] { "percretips" });
      this.getView().setVisible(true, new String[] { "reverseimageshowlabel", "faceimageshowlabel" });
    }
    switch (key) {
      case "employee":
        String editInitData = getPageCache().get("editinitdata");
        // 初始化编辑数据时不重置人员信息字段
        if (HRStringUtils.isNotEmpty(editInitData) && "1".equals(editInitData)) {
          return;
        }
        DynamicObject employeeNewDy = (DynamicObject) newValue;
        if (employeeNewDy == null) {
          return;
        }
        long employeeId = employeeNewDy.getLong("id");
        DynamicObject pernontspropDy = IEmployeeApplicationService.getInstance().queryEmployeeInfoById(employeeId,
                "name,gender,folk,nationality,birthday");
        // Removed first so a failed lookup cannot leave the previous employee's defaults for later
        // type changes.
        this.getPageCache().remove(PERNONTSPROP_CACHE_KEY);
        if (HRObjectUtils.isEmpty(pernontspropDy)) {
          this.getView().showTipNotification(String.format(Locale.ROOT,
              ResManager.loadKDString("%s的默认属性不存在，请手动填写默认属性。", "PercreEditPlugin_0",
                  "hr-hspm-formplugin"), employeeNewDy.getString("name")));
        } else {
          this.putPernontspropCache(pernontspropDy);
          this.resetPercreFieldByPernontspropCache();
        }
        DynamicObject credentialstypeDy = this.getModel().getDataEntity().getDynamicObject(
                        "credentialstype");
        // Warns when the new employee already has the NUMBER_1010_ID type; saveatt is where the
        // operation is actually cancelled.
        if (!HRObjectUtils.isEmpty(credentialstypeDy)
                && HspmCommonConstants.NUMBER_1010_ID == credentialstypeDy.getLong("id")
                && (isMultiIdCard(credentialstypeDy.getLong("id"), employeeId))) {
          this.getView().showErrorNotification(ResManager.loadKDString("证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。",
                  "PercreDrawPlugin_33", "hr-hspm-formplugin"));
          return;
        }
        break;
      case "credentialstype":
        DynamicObject newCredentialstypeDy = (DynamicObject) newValue;
        // Clearing the type falls back to DEFAULT_SHOW with hiddenClean false, which wipes every
        // TRIGGER_CLEAN_COLUMN field, then re-shows the tip and hides both labels.
        if (newCredentialstypeDy == null) {
          this.hiddenAndShow(InfoClassifyPercreFieldSupport.DEFAULT_SHOW, false, false);
          this.resetPercreFieldByPernontspropCache();
          this.getView().setVisible(true, new String[] { "percretips" });
          this.getView().setVisible(false, new String[] { "reverseimageshowlabel", "faceimageshowlabel" });
          this.getView().updateView("fs_percreinfo");
          return;
        }
        String newType = newCredentialstypeDy.getString("number");
        long typeId = newCredentialstypeDy.getLong("id");
        // Images are cleared only when both old and new numbers are known and differ, e.g. type A
        // to type B; the first choice on a new record has no cached number and keeps any uploaded
        // images.
        if (HRStringUtils.isNotEmpty(cacheTypeNumber)
            && HRStringUtils.isNotEmpty(newType)
            && !newType.equals(cacheTypeNumber)) {
          this.getModel().setValue("reverseimage", "");
          this.getModel().setValue("faceimage", "");
        }
        this.getView().getPageCache().put("credentialsTypeName",
            newCredentialstypeDy.getString("name"));
        this.getView().getPageCache().put("credentialsTypeNumber", newType);
        // This id drives the NUMBER_1010_ID checks in the image cases and in beforeDoOperation.
        this.getView().getPageCache().put("credentialsTypeId", String.valueOf(typeId));
        if (HspmCommonConstants.NUMBER_1010_ID == typeId) {
          DynamicObject personDy = getModel().getDataEntity().getDynamicObject("employee");
          // Warning only; the value change is kept.
          if (!HRObjectUtils.isEmpty(personDy) && (isMultiIdCard(typeId, personDy.getLong("id")))) {
            this.getView().showErrorNotification(ResManager.loadKDString("证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。",
                    "PercreDrawPlugin_33", "hr-hspm-formplugin"));
          }
        }
        Set<String> igSet = new HashSet(16);
        // hiddenClean false, so every TRIGGER_CLEAN_COLUMN value is cleared before defaults for
        // the new type are restored.
        this.setVisibleByType(typeId, igSet, false);
        this.getView().getPageCache().put("cacheingore", SerializationUtils.toJsonString(igSet));
        // Copies the type's isidentity flag as "1" or "0" when the entity has that field.
        boolean isIdentity = newCredentialstypeDy.getBoolean("isidentity");
        if (isFieldExist("isidentity")) {
          this.getModel().setValue("isidentity", isIdentity ? "1" : "0");
        }
        break;
      case "faceimage":
        // Cleared images are ignored; OCR runs only for the NUMBER_1010_ID type with OCR switched
        // on and the template licence check passing.
        if (newValue == null || HRStringUtils.isEmpty((String) newValue)) {
          return;
        }
        if (HspmCommonConstants.NUMBER_1010_ID == Long.parseLong(
            this.getView().getPageCache().get("credentialsTypeId"))) {
          if (HpfsParamUtil.isOpenOcr() && HPFSOcrValidateServiceHelper.checkOcrLicenseTemplateNumber("OPM-IdCardBack")) {
            this.refreshFieldFromFaceOcr(newValue.toString());
          }
        }
        break;
      case "reverseimage":
        // Same gates as faceimage, with its own template number.
        if (newValue == null || HRStringUtils.isEmpty((String) newValue)) {
          return;
        }
        if (HspmCommonConstants.NUMBER_1010_ID == Long.parseLong(
            this.getView().getPageCache().get("credentialsTypeId"))) {
          if (HpfsParamUtil.isOpenOcr() && HPFSOcrValidateServiceHelper.checkOcrLicenseTemplateNumber("OPM-IDCardFront")) {
            this.refreshFieldFromReverseOcr(newValue.toString());
          }
        }
        break;
      case "number":
        // 证件号码唯一性校验
        DynamicObject dy = this.getModel().getDataEntity();
        // The record's own id goes to the check so it is not reported as a duplicate of itself.
        long percreId = dy.getLong("id");
        DynamicObject personDy = this.getModel().getDataEntity().getDynamicObject("employee");
        Tuple<Boolean, String> checkResult = checkCardNo(percreId,
                dy.getLong("credentialstype.id"),
                dy.getString("number"), true, personDy);
        // A failed check is shown on the parent view, whose actions are then sent explicitly; the
        // number is kept.
        if (Boolean.FALSE.equals(checkResult.item1)) {
          this.getView().getParentView().showErrorNotification(checkResult.item2);
          this.getView().sendFormAction(this.getView().getParentView());
        }
        // Runs whether or not the uniqueness check passed.
        PercreFieldUtils.parseNumber(dy.getString("number"), this.getView());
        break;
      case "isnofixedterm":
        // Recomputes expirationdate from isnofixedterm after each toggle, passing false where
        // afterBindData passes true.
        BusinessUtils.dateChangedAfterSelected(this.getView(),"isnofixedterm","expirationdate",false);
        break;
      default:
        break;
    }
  }

  /**
   * Queries on-board employees holding this type and number, passing percreId, and fails only when
   * the result contains personDy's employee; personDy must then be non-null. Returns (false, tip)
   * with the tip built from the first element, otherwise (true, "success").
   */
  public static Tuple<Boolean, String> checkCardNo(Long percreId, Long typeId, String cardNo, boolean detail, DynamicObject personDy) {
    DynamicObject[] employeeArray = IEmployeeAttApplicationService.getInstance()
            .getOnBoardEmployeesIfPkIdNotInDB(percreId, typeId, cardNo);
    if (ArrayUtils.isNotEmpty(employeeArray) && Arrays.stream(employeeArray).filter(v -> v.getLong("id") == personDy.getLong("id")).findFirst().isPresent()) {
      DynamicObject employeeDy = employeeArray[0];
      return Tuple.create(false, getExTip(employeeDy, detail));
    }
    return Tuple.create(true, "success");
  }

  /**
   * detail true gives a message with the duplicate's name and empnumber; false gives a generic
   * message.
   */
  private static String getExTip(DynamicObject employeeDy, boolean detail) {
    String repeatNumber = employeeDy.getString("empnumber");
    String repeatName = employeeDy.getString("name");
    return detail
        ? MessageFormat.format(ResManager.loadKDString("证件号码与员工（姓名：{0}，工号：{1}）重复，请修改。",
            "UniquenessCheckUtil_2", "hr-hspm-business"), repeatName, repeatNumber)
        : ResManager.loadKDString("“证件号码”与在职员工数据重复，请修改。", "UniquenessCheckUtil_3",
            "hr-hspm-business");
  }

  /**
   * Stores name as text, gender, folk and nationality as ids and birthday as a date, keyed by the
   * form's field names so they can be written back directly.
   */
  private void putPernontspropCache(DynamicObject pernontspropDy) {
    String name = pernontspropDy.getString("name");
    Long gender = pernontspropDy.getLong("gender.id");
    Long folk = pernontspropDy.getLong("folk.id");
    Long nationality = pernontspropDy.getLong("nationality.id");
    Date birthday = pernontspropDy.getDate("birthday");
    Map<String, Object> cacheMap = new HashMap<>(16);
    cacheMap.put("percardname", name);
    cacheMap.put("gender", gender);
    cacheMap.put("folk", folk);
    cacheMap.put("nationality", nationality);
    cacheMap.put("birthday", birthday);
    this.getPageCache().put(PERNONTSPROP_CACHE_KEY, SerializationUtils.toJsonString(cacheMap));
  }

  /**
   * Does nothing with no cache or no type; otherwise writes each cached entry whose key is in the
   * type's show list. Example: a show list with gender and birthday but not folk sets only those
   * two.
   */
  private void resetPercreFieldByPernontspropCache() {
    String cache = this.getPageCache().get(PERNONTSPROP_CACHE_KEY);
    if (HRStringUtils.isEmpty(cache)) {
      return;
    }
    Map<String, Object> cacheMap = SerializationUtils.fromJsonString(cache, Map.class);
    long credentialstypeId =
        this.getModel().getDataEntity().getLong("credentialstype.id");
    Set<String> showList;
    if (credentialstypeId > 0L) {
      InfoclassifyPercreField percreField = TYPE_FIELD_MAP.get(credentialstypeId);
      showList = percreField != null ? percreField.getFieldSet()
          : InfoClassifyPercreFieldSupport.DEFAULT_SHOW;
      for (Map.Entry<String, Object> entry : cacheMap.entrySet()) {
        if (showList.contains(entry.getKey())) {
          this.getModel().setValue(entry.getKey(), entry.getValue());
        }
      }
    }
  }

  /**
   * Shows a loading mask, runs OCR on the face image and fills only fields that exist on the
   * entity and got non-empty text. Null data or a KDBizException shows the generic failure and a
   * non-zero error code shows the service description; hideLoading sits in finally, so the early
   * return also clears the mask.
   */
  private void refreshFieldFromFaceOcr(String url) {
    this.getView().showLoading(new LocaleString(ResManager.loadKDString("“证件内容智能识别中，请稍候。", "PercreDrawPlugin_41", "hr-hspm-formplugin")));
    try {
      AlgoResultData data = IHspmOcrService.getInstance()
          .distinguishOcrImage(this.getView().getEntityId(), "OPM-IdCardBack", url);
      if (data == null) {
        this.getView().showErrorNotification(
            ResManager.loadKDString("OCR识别失败，无法填充字段。", "PercreDrawPlugin_35",
                "hr-hspm-formplugin"));
        return;
      }
      LOGGER.info(String.format("PercreEditPlugin#refreshFieldFromFaceOcr data: %s", data));
      if (data.getErrorCode() != 0) {
        this.getView().showErrorNotification(data.getDescription());
      } else {
        // data.getData() is round-tripped through JSON into the typed result.
        IdCardBackResult result = SerializationUtils.fromJsonString(
            SerializationUtils.toJsonString(data.getData()), IdCardBackResult.class);
        if (isFieldExist("percardname") && HRStringUtils.isNotEmpty(result.getName())) {
          this.getModel().setValue("percardname", result.getName());
        }
        if (isFieldExist("gender") && HRStringUtils.isNotEmpty(result.getSex())) {
          // Gender is resolved by name among audited hbss_sex records and left unchanged when none
          // matches.
          DynamicObject sex = HSPMBusinessDataServiceHelper.getAuditBaseDataByName(
              "hbss_sex", result.getSex());
          if (sex != null) {
            this.getModel().setValue("gender", sex);
          }
        }
        if (isFieldExist("folk") && HRStringUtils.isNotEmpty(result.getNation())) {
          // The localized suffix is appended to the OCR nation text before it is looked up by name
          // in hbss_flok.
          String suffix = ResManager.loadKDString("族", "PercreDrawPlugin_36", "hr-hspm-formplugin");
          DynamicObject folk = HSPMBusinessDataServiceHelper.getAuditBaseDataByName(
              "hbss_flok", result.getNation() + suffix);
          if (folk != null) {
            this.getModel().setValue("folk", folk);
          }
        }
        if (isFieldExist("birthday") && HRStringUtils.isNotEmpty(result.getBirth())) {
          Date birthday = null;
          // An unparsable birth date is only logged, leaving birthday unchanged.
          try {
            birthday = HspmDateUtils.parseDate(result.getBirth(), "yyyy-MM-dd");
          } catch (ParseException parseException) {
            LOGGER.error("parse date error, birthday: {}", result.getBirth(), parseException);
          }
          if (birthday != null) {
            this.getModel().setValue("birthday", birthday);
          }
        }
        if (isFieldExist("idcardaddress") && HRStringUtils.isNotEmpty(result.getAddress())) {
          this.getModel().setValue("idcardaddress", result.getAddress());
        }
        if (isFieldExist("number") && HRStringUtils.isNotEmpty(result.getIdNum())) {
          this.getModel().setValue("number", result.getIdNum());
        }
      }
    } catch (KDBizException kdBizException) {
      this.getView().showErrorNotification(
          ResManager.loadKDString("OCR识别失败，无法填充字段。", "PercreDrawPlugin_35",
              "hr-hspm-formplugin"));
    } finally {
      this.getView().hideLoading();
    }
  }

  /**
   * Runs OCR on the reverse image to fill issuing authority and the issue and expiration dates
   * from a single validity string.
   */
  private void refreshFieldFromReverseOcr(String url) {
    this.getView().showLoading(new LocaleString(ResManager.loadKDString("“证件内容智能识别中，请稍候。", "PercreDrawPlugin_41", "hr-hspm-formplugin")));
    try {
      AlgoResultData data = IHspmOcrService.getInstance()
          .distinguishOcrImage(this.getView().getEntityId(), "OPM-IDCardFront", url);
      if (data == null) {
        this.getView().showErrorNotification(
            ResManager.loadKDString("OCR识别失败，无法填充字段。", "PercreDrawPlugin_35",
                "hr-hspm-formplugin"));
        return;
      }
      LOGGER.info(String.format("PercreEditPlugin#refreshFieldFromReverseOcr data: %s", data));
      if (data.getErrorCode() != 0) {
        this.getView().showErrorNotification(data.getDescription());
      } else {
        IdCardFrontResult result = SerializationUtils.fromJsonString(
            SerializationUtils.toJsonString(data.getData()), IdCardFrontResult.class);
        if (HRStringUtils.isNotEmpty(result.getAuthority()) && isFieldExist("issuingauthor")) {
          this.getModel().setValue("issuingauthor", result.getAuthority());
        }
        // Parsing is skipped when neither date field exists on the entity.
        boolean isNeedSet = HRStringUtils.isNotEmpty(result.getValidDate())
            && (isFieldExist("issuedate") || isFieldExist("expirationdate"));
        if (isNeedSet) {
          // Splits at the first '-', e.g. "2015.03.01-2035.03.01" gives issue 2015.03.01 and
          // expiration 2035.03.01; no '-' or a leading one sets neither.
          int sepIndex = result.getValidDate().indexOf('-');
          if (sepIndex > 0) {
            Date issueDate = null;
            Date expirationDate = null;
            // If the issue part fails, the expiration part is not parsed; if only the expiration
            // part fails, the parsed issue date is still applied.
            try {
              issueDate = HspmDateUtils.parseDate(result.getValidDate().substring(0, sepIndex),
                  "yyyy.MM.dd");
              expirationDate = HspmDateUtils.parseDate(result.getValidDate().substring(sepIndex + 1),
                  "yyyy.MM.dd");
            } catch (ParseException parseException) {
              LOGGER.error("parse date error, validDate: {}", result.getValidDate(), parseException);
            }
            if (issueDate != null && isFieldExist("issuedate")) {
              this.getModel().setValue("issuedate", issueDate);
            }
            if (expirationDate != null && isFieldExist("expirationdate")) {
              this.getModel().setValue("expirationdate", expirationDate);
            }
          }
        }
      }
    } catch (KDBizException kdBizException) {
      this.getView().showErrorNotification(
          ResManager.loadKDString("OCR识别失败，无法填充字段。", "PercreDrawPlugin_35",
              "hr-hspm-formplugin"));
    } finally {
      this.getView().hideLoading();
    }
  }

  /**
   * Checks the entity type's fields, not the view's controls, so a field hidden by type still
   * counts as existing.
   */
  protected boolean isFieldExist(String key) {
    return getModel().getDataEntityType().getAllFields().containsKey(key);
  }

  // hspm_percre_e 中有多个中国居民身份证时提示
    private boolean isMultiIdCard(long typeId, long personId) {
        boolean existTempIdCard = false;
        if (typeId == HspmCommonConstants.NUMBER_1010_ID
                && getView().getEntityId().equals("hspm_percre_e")) {
          DynamicObject auditBill = ApprovalBillSupport.getAuditBill(personId);
          if (auditBill != null) {
            DynamicObjectCollection collection = auditBill.getDynamicObjectCollection("entryentity");
            if (collection != null && collection.size() > 0) {
              List<DynamicObject> idCardEntries = collection.stream()
                  .filter(item -> item.getString("entityname").equals("hspm_percre_e")
                      && item.getString("fieldname").equals("credentialstype")
                      && item.getString("newvalue").equals("1010"))
                  .collect(Collectors.toList());
              if (idCardEntries.size() > 1) {
                existTempIdCard = true;
              }
            }
          }
        }
        DynamicObject dataEntity = this.getModel().getDataEntity();
        long pkId = dataEntity.getLong("id");
        return existTempIdCard
            || IEmployeeAttApplicationService.getInstance().isExistsByCredentialstype(pkId, personId, typeId);
  }
}
