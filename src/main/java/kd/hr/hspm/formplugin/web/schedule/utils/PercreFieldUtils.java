/*
 * Holds per-credential-type card settings and fills identity-derived fields on a form.
 * TYPE_FIELD_MAP maps a credential type id to its front and back images for PC and mobile plus the
 * set of field keys for that type, and DEFAULT_SHOW holds the field always shown. parseNumber
 * reads the type chosen on the view's data entity and acts only for the NUMBER_1010_ID type. It
 * calls validNumber, which asks the identity service, falls back to a local check and shows an
 * error notification on failure. It then writes birthday and gender, or clears them. All static
 * state is immutable, so the methods share no mutable data.
 */
package kd.hr.hspm.formplugin.web.schedule.utils;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.mservice.IHspmIdentityService;
import kd.hr.hspm.formplugin.common.IDCardUtils;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.entity.PercreField;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;

/**
 * Static-only holder; the final class has no instances and keeps nothing between calls.
 */
public final class PercreFieldUtils {

    /**
     * 默认展示的字段 - 人员证件类型(credentialstype)
     */
    static public final Set<String> DEFAULT_SHOW = Collections.unmodifiableSet(Sets.newHashSet("credentialstype"));

    /**
     * Field keys used in several of the sets below; GENDER is also the key parseNumber writes the
     * loaded gender record to.
     */
    private static final String PERCARDNAME = "percardname";
    private static final String GENDER = "gender";
    private static final String FOLK = "folk";
    private static final String NATIONALITY = "nationality";


    /**
     * 证件类型-证件字段
     * KEY - 类型，VALUE - 该类型对应的卡片图片及字段
     */
    public static final Map<Long, PercreField> TYPE_FIELD_MAP = ImmutableMap.<Long, PercreField>builder()
            .put(HspmCommonConstants.NUMBER_1010_ID, new PercreField("/images/pc/cardbackground/hr_sfzzm_200_128.png",
                    "/images/pc/cardbackground/hr_sfzfm_200_128.png",
                    "/images/mobile/business_pic/sfztxm_295_160.png",
                    "/images/mobile/business_pic/sfzghm_295_160.png",
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", "reverseimage",
                            PERCARDNAME, "number", GENDER, "birthday", "issuedate", "expirationdate",
                            "issuingauthor", FOLK, "idcardaddress", "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1020_ID, new PercreField("/images/pc/cardbackground/hr_hz_200_128.png",
                    null, "/images/mobile/business_pic/hzsy_295_160.png",
                    null, ImmutableSet.of(
                            "credentialstype", "ismajor", "faceimage", "number", "countrycode",
                            PERCARDNAME, "lastnameen", "firstnameen", "lastnamecn", "firstnamecn",
                            GENDER, "birthday", NATIONALITY, "issuedate", "expirationdate", "issuingplace",
                            "issuingauthor", "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1030_ID, new PercreField("/images/pc/cardbackground/hr_gajzz_200_128.png",
                    "/images/pc/cardbackground/hr_gazmbm_200_128.png",
                    "/images/mobile/business_pic/gatjzzzm_295_160.png",
                    "/images/mobile/business_pic/gatjzzfm_295_160.png",
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", "reverseimage",
                            PERCARDNAME, "number", GENDER, "birthday", "issuedate", "expirationdate",
                            "issuingauthor", FOLK, "idcardaddress", "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1040_ID, new PercreField("/images/pc/cardbackground/hr_twjzz_200_128.png",
                    "/images/pc/cardbackground/hr_twzmbm_200_128.png",
                    "/images/mobile/business_pic/gatjzzzm_295_160.png",
                    "/images/mobile/business_pic/gatjzzfm_295_160.png",
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", "reverseimage",
                            PERCARDNAME, "number", GENDER, "birthday", "issuedate", "expirationdate",
                            "issuingauthor", FOLK, "idcardaddress", "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1050_ID, new PercreField("/images/pc/cardbackground/hr_yjz_200_128.png",
                    "/images/pc/cardbackground/hr_yjz_200_128.png",
                    "/images/mobile/business_pic/wgrjltxm_295_160.png",
                    "/images/mobile/business_pic/wgrjlzghm_295_160.png",
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", "reverseimage",
                            PERCARDNAME, "number", GENDER, "birthday", NATIONALITY, "issuedate", "expirationdate",
                            "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1060_ID, new PercreField("/images/pc/cardbackground/hr_gat_200_128.png",
                    "/images/pc/cardbackground/hr_gazmbm_200_128.png",
                    "/images/mobile/business_pic/gattxzzm_295_160.png",
                    "/images/mobile/business_pic/gatxzzfm_295_160.png",
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", "reverseimage",
                            PERCARDNAME, "number", GENDER, "birthday", "issuedate", "expirationdate",
                            "issuingplace", "issuingauthor", "birthplace", "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1070_ID, new PercreField("/images/pc/cardbackground/hr_twt_200_128.png",
                    "/images/pc/cardbackground/hr_twzmbm_200_128.png",
                    "/images/mobile/business_pic/gattxzzm_295_160.png",
                    "/images/mobile/business_pic/gatxzzfm_295_160.png",
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", "reverseimage",
                            PERCARDNAME, "number", GENDER, "birthday", "issuedate", "expirationdate",
                            "issuingplace", "issuingauthor", "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1080_ID, new PercreField("/images/pc/cardbackground/hr_jgz_200_128.png",
                    null, "/images/mobile/business_pic/jgz_295_160.png", null,
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", "number", "issuingauthor",
                            "issuedate", "expirationdate", PERCARDNAME, "birthday", GENDER, FOLK,
                            "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1090_ID, new PercreField("/images/pc/cardbackground/hr_wlgatxz_200_128.png",
                    "/images/pc/cardbackground/hr_gazmbm_200_128.png",
                    "/images/mobile/business_pic/dlwlzm_295_160.png",
                    "/images/mobile/business_pic/dlwlfm_295_160.png",
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", "number", "reverseimage", PERCARDNAME,
                            "lastnameen", "firstnameen", "birthday", GENDER, "issuedate", "expirationdate", "issuingauthor",
                            "issuingplace", "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1100_ID, new PercreField("/images/pc/cardbackground/hr_wltwtxz_200_128.png",
                    "/images/pc/cardbackground/hr_twzmbm_200_128.png",
                    "/images/mobile/business_pic/dlwlzm_295_160.png",
                    "/images/mobile/business_pic/flwltwfm_295_160.png",
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", "number", "reverseimage", PERCARDNAME,
                            "lastnameen", "firstnameen", "birthday", GENDER, "issuedate", "expirationdate", "issuingauthor",
                            "issuingplace", "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1110_ID, new PercreField("/images/pc/cardbackground/hr_jsz_200_128.png",
                    null, "/images/mobile/business_pic/jsz_295_160.png", null,
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", "number", PERCARDNAME, GENDER,
                            NATIONALITY, "birthday", "idcardaddress", "isnofixedterm", "isidentity",
                            "issuedate", "expirationdate", "description")))
            .put(HspmCommonConstants.NUMBER_1120_ID, new PercreField("/images/pc/cardbackground/hr_wgrgzza_200_128.png",
                    null, "/images/mobile/business_pic/wgrgzxkz_295_160.png", null,
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", PERCARDNAME, "number", GENDER, NATIONALITY,
                            "issuedate", "issuingauthor", "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1130_ID, new PercreField("/images/pc/cardbackground/hr_wgrgzzb_200_128.png",
                    null, "/images/mobile/business_pic/wgrgzxkz_295_160.png", null,
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", PERCARDNAME, "number", GENDER, NATIONALITY,
                            "issuedate", "issuingauthor", "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1140_ID, new PercreField("/images/pc/cardbackground/hr_wgrgzzc_200_128.png",
                    null, "/images/mobile/business_pic/wgrgzxkz_295_160.png", null,
                    ImmutableSet.of("credentialstype", "ismajor", "faceimage", PERCARDNAME, "number", GENDER, NATIONALITY,
                            "issuedate", "issuingauthor", "isnofixedterm", "isidentity", "description")))
            .put(HspmCommonConstants.NUMBER_1150_ID, new PercreField(null, null, null, null,
                    ImmutableSet.of("credentialstype", "number",
                            "isnofixedterm", "isidentity", "description")))
            .build();


    /**
     * 解析证件号码
     *
     * @param number 证件号码
     * @param view   视图
     */
    public static void parseNumber(String number, IFormView view) {
        // The credential type comes from the form's current data entity, not from the number, so
        // the type must be chosen before the number is parsed; with no type picked nothing is
        // changed.
        DynamicObject credentialstype = view.getModel().getDataEntity().getDynamicObject("credentialstype");
        if (credentialstype == null) {
            return;
        }
        // type is boxed to Long for equals, so the check compares values; any type other than
        // NUMBER_1010_ID returns early and leaves birthday and gender untouched.
        long type = credentialstype.getLong("id");
        if (!HspmCommonConstants.NUMBER_1010_ID.equals(type)) {
            return;
        }
        // 验证身份证号码
        if (!validNumber(number, view)) {
            // setValue is guarded by the entity's field map, so forms without a birthday or gender
            // field still go through this path.
            if (view.getModel().getDataEntityType().getAllFields().containsKey("birthday")) {
                view.getModel().setValue("birthday", null);
            }
            if (view.getModel().getDataEntityType().getAllFields().containsKey("gender")) {
                view.getModel().setValue("gender", null);
            }
            return;
        }
        // Both values are read only after validation passes, so the helper methods always get a
        // number that passed the service or local check.
        Date date = CommonUtil.getBirthDayFromIdCard(number);
        int sex = CommonUtil.getSexFromIdCard(number);
        // The birthday is written as returned, including null, when the entity has that field.
        if (view.getModel().getDataEntityType().getAllFields().containsKey("birthday")) {
            view.getModel().setValue("birthday", date);
        }

        // Maps the sex code to a base-data id: 1 gives the value of NUMBER_1010_ID and 2 gives the
        // value of NUMBER_1020_ID. Any other code gives 0, which later clears gender. For example,
        // sex 2 looks up the hbss_sex record whose id equals NUMBER_1020_ID.
        long sexId = sex == 1 ? HspmCommonConstants.NUMBER_1010_ID.longValue() :
                (sex == 2 ? HspmCommonConstants.NUMBER_1020_ID.longValue() : 0);
        // The gender branch runs only when the view has a gender field; the birthday step above is
        // checked separately.
        if (BusinessUtils.isFieldExist(view, "gender")) {
            // A code other than 1 or 2 clears the field instead of querying for id 0.
            if (sexId == 0) {
                view.getModel().setValue("gender", null);
            } else {
                // Loads the gender record from hbss_sex by id. The filter also requires enable "1"
                // and status "C", so a disabled record or one in another status is not used.
                HRBaseServiceHelper sexServiceHelper = new HRBaseServiceHelper("hbss_sex");
                QFilter qFilter = new QFilter("id", "=", sexId)
                        .and("enable", "=", "1")
                        .and("status", "=", "C");
                // loadDynamicObject returns a single record or null. Null here means that no
                // record matched all three conditions.
                DynamicObject sexBaseData = sexServiceHelper.loadDynamicObject(qFilter);

                // The whole record is set on the field, not its id. A failed lookup clears the
                // field so it never keeps the previous person's gender.
                if (sexBaseData != null) {
                    view.getModel().setValue(GENDER, sexBaseData);
                } else {
                    view.getModel().setValue(GENDER, null);
                }
            }
        }

    }

    /**
     * 校验证件号码
     *
     * @param number 证件号码
     * @param view   视图
     */
    public static Boolean validNumber(String number, IFormView view) {
        // The service is given null, the code "CN01" and the raw number. Its Boolean result may be
        // null when it gives no verdict, so the result is kept boxed.
        Boolean isValid = ServiceFactory.getService(IHspmIdentityService.class)
                .validIdentityCardNo(null,
                        "CN01", number);

        // Only a null result triggers the local check; a false from the service is kept and not
        // checked again.
        if (isValid == null) {
            // 服务未给出结果时本地校验
            isValid = IDCardUtils.verify18(number);
        }

        // Failure shows a notification on the view passed in, with text loaded through ResManager
        // under key PercreMobEditPlugin_0. Any caller of this method therefore gets the message as
        // a side effect, besides the return value.
        if (!isValid) {
            view.showErrorNotification(ResManager.loadKDString("“证件号码”格式不正确，请修改。",
                    "PercreMobEditPlugin_0", "hr-hspm-formplugin")
            );
        }
        // The same result is returned whether it came from the service or the local check, so
        // parseNumber cannot tell which one decided.
        return isValid;
    }

}
