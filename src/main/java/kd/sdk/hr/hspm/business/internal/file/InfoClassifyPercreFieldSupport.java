/*
 * The layout of the PC credential form by credential type: for each preset type the background
 * pictures of its face and reverse image and the fields it shows. A type that is not listed shows
 * DEFAULT_SHOW, the credential type alone; the listed types without a picture of their own (the
 * "other" types) show no image labels.
 */
package kd.sdk.hr.hspm.business.internal.file;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.entity.InfoclassifyPercreField;

public final class InfoClassifyPercreFieldSupport {

    /** The fields shown while no (or an unknown) credential type is chosen. */
    public static final Set<String> DEFAULT_SHOW = Collections.singleton("credentialstype");

    private static final String PIC = "/images/pc/cardbackground/hr_";

    /** The own fields of the identity cards of mainland China and the residence permits of Hong Kong, Macao and Taiwan residents. */
    private static final String ID_CARD_FIELDS = "ismajor,faceimage,reverseimage,percardname,number,gender,birthday,issuedate,"
            + "expirationdate,issuingauthor,folk,idcardaddress";

    /** The own fields of the foreigners' work permits (types 1120 to 1140). */
    private static final String PERMIT_FIELDS = "ismajor,faceimage,percardname,number,gender,nationality,issuedate,issuingauthor";

    /** The own fields of the travel permits to Hong Kong, Macao and Taiwan (types 1090 and 1100). */
    private static final String PASS_FIELDS = "ismajor,faceimage,number,reverseimage,percardname,lastnameen,firstnameen,birthday,gender,"
            + "issuedate,expirationdate,issuingauthor,issuingplace";

    private InfoClassifyPercreFieldSupport() {
    }

    /** The layout of each preset credential type, by the type's id. */
    public static Map<Long, InfoclassifyPercreField> buildFieldMap() {
        Map<Long, InfoclassifyPercreField> map = new HashMap<>(32);
        put(map, HspmCommonConstants.NUMBER_1010_ID, "sfzzm", "sfzfm", ID_CARD_FIELDS);
        put(map, HspmCommonConstants.NUMBER_1020_ID, "hz", null, "ismajor,faceimage,number,countrycode,percardname,lastnameen,firstnameen,"
                + "lastnamecn,firstnamecn,gender,birthday,nationality,issuedate,expirationdate,issuingplace,issuingauthor");
        put(map, HspmCommonConstants.NUMBER_1030_ID, "gajzz", "gazmbm", ID_CARD_FIELDS);
        put(map, HspmCommonConstants.NUMBER_1040_ID, "twjzz", "twzmbm", ID_CARD_FIELDS);
        put(map, HspmCommonConstants.NUMBER_1050_ID, "yjz", "yjz", "ismajor,faceimage,reverseimage,percardname,number,gender,birthday,"
                + "nationality,issuedate,expirationdate");
        put(map, HspmCommonConstants.NUMBER_1060_ID, "gat", "gazmbm", "ismajor,faceimage,reverseimage,percardname,number,gender,birthday,"
                + "issuedate,expirationdate,issuingplace,issuingauthor,birthplace");
        put(map, HspmCommonConstants.NUMBER_1070_ID, "twt", "twzmbm", "ismajor,faceimage,reverseimage,percardname,number,gender,birthday,"
                + "issuedate,expirationdate,issuingplace,issuingauthor");
        put(map, HspmCommonConstants.NUMBER_1080_ID, "jgz", null, "ismajor,faceimage,number,issuingauthor,issuedate,expirationdate,"
                + "percardname,birthday,gender,folk");
        put(map, HspmCommonConstants.NUMBER_1090_ID, "wlgatxz", "gazmbm", PASS_FIELDS);
        put(map, HspmCommonConstants.NUMBER_1100_ID, "wltwtxz", "twzmbm", PASS_FIELDS);
        put(map, HspmCommonConstants.NUMBER_1110_ID, "jsz", null, "ismajor,faceimage,number,percardname,gender,nationality,birthday,"
                + "idcardaddress,issuedate,expirationdate");
        put(map, HspmCommonConstants.NUMBER_1120_ID, "wgrgzza", null, PERMIT_FIELDS);
        put(map, HspmCommonConstants.NUMBER_1130_ID, "wgrgzzb", null, PERMIT_FIELDS);
        put(map, HspmCommonConstants.NUMBER_1140_ID, "wgrgzzc", null, PERMIT_FIELDS);
        put(map, HspmCommonConstants.NUMBER_1150_ID, null, null, "number");
        return map;
    }

    /** The ids of the preset types that have no picture of their own, which show no image labels. */
    public static List<Long> buildOtherFieldList() {
        return buildFieldMap().entrySet().stream().filter(entry -> entry.getValue().getFaceUrl() == null)
                .map(Map.Entry::getKey).sorted().collect(Collectors.toList());
    }

    /** Adds a type's layout: its pictures by name (null for none) and its own fields beside those every type shows. */
    private static void put(Map<Long, InfoclassifyPercreField> map, Long typeId, String face, String reverse, String fields) {
        Set<String> fieldSet = new HashSet<>(Arrays.asList("credentialstype", "isnofixedterm", "isidentity", "description"));
        fieldSet.addAll(Arrays.asList(fields.split(",")));
        map.put(typeId, new InfoclassifyPercreField(face == null ? null : PIC + face + "_200_128.png",
                reverse == null ? null : PIC + reverse + "_200_128.png", Collections.unmodifiableSet(fieldSet)));
    }
}
