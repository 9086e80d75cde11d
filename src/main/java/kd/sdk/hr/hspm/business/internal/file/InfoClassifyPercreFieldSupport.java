/*
 * The layout of the PC credential form by credential type: for each preset type the background
 * pictures of its face and reverse image and the fields it shows, taken from the credential cards of
 * PercreFieldUtils. A type that is not listed shows DEFAULT_SHOW, the credential type alone; the
 * listed types without a picture of their own (the "other" types) show no image labels.
 */
package kd.sdk.hr.hspm.business.internal.file;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.hr.hspm.formplugin.web.schedule.utils.PercreFieldUtils;
import kd.sdk.hr.hspm.common.entity.InfoclassifyPercreField;

public final class InfoClassifyPercreFieldSupport {

    /** The fields shown while no (or an unknown) credential type is chosen. */
    public static final Set<String> DEFAULT_SHOW = Collections.singleton("credentialstype");

    private InfoClassifyPercreFieldSupport() {
    }

    /** The layout of each preset credential type, by the type's id. */
    public static Map<Long, InfoclassifyPercreField> buildFieldMap() {
        Map<Long, InfoclassifyPercreField> map = new HashMap<>(32);
        PercreFieldUtils.TYPE_FIELD_MAP.forEach((typeId, card) ->
                map.put(typeId, new InfoclassifyPercreField(card.getFaceUrl(), card.getReverseUrl(), card.getFieldSet())));
        return map;
    }

    /** The ids of the preset types that have no picture of their own, which show no image labels. */
    public static List<Long> buildOtherFieldList() {
        return buildFieldMap().entrySet().stream().filter(entry -> entry.getValue().getFaceUrl() == null)
                .map(Map.Entry::getKey).sorted().collect(Collectors.toList());
    }
}
