/*
 * Common helpers of the personnel-file app: permission checks of the signed-in user, the
 * personnel model's entity configuration (hrpi_modelconfig: entitynumber, originnumber), which
 * names the entity that an extended entity stems from, and the maximum date, 2999-12-31, which a
 * record's end date holds while the record has no end; and what an identity number of mainland
 * China tells of its holder (the date of birth at characters 7-14, the sex by the 17th: odd for a
 * man).
 */
package kd.sdk.hr.hspm.common.utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class CommonUtil {

    private static final HRBaseServiceHelper MODEL_CONFIG_HELPER = new HRBaseServiceHelper("hrpi_modelconfig");

    private static final LocalDate MAX_DATE = LocalDate.of(2999, 12, 31);

    private CommonUtil() {
    }

    /**
     * Whether the signed-in user holds a permission item on an entity in an app.
     *
     * @param entityNumber the entity the permission is on
     * @param permItemId   the permission item
     * @param appId        the app the permission is granted in
     * @param view         the view the check is made for
     */
    public static boolean hasPerm(String entityNumber, String permItemId, String appId, IFormView view) {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId, entityNumber, permItemId);
    }

    /**
     * Every entity configuration of the personnel model, each as a map of its fields.
     */
    public static List<Map<String, Object>> listAllConfig() {
        return Arrays.stream(MODEL_CONFIG_HELPER.query("entitynumber,originnumber", null))
                .map(config -> {
                    Map<String, Object> map = new HashMap<>(4);
                    map.put("entitynumber", config.getString("entitynumber"));
                    map.put("originnumber", config.getString("originnumber"));
                    return map;
                }).collect(Collectors.toList());
    }

    /**
     * The number of the entity that an entity stems from, by the configuration list; the entity
     * itself when no configuration names another origin.
     */
    public static String getOriginNumber(String entityNumber, List<Map<String, Object>> configs) {
        return configs.stream().filter(config -> Objects.equals(entityNumber, config.get("entitynumber")))
                .map(config -> (String) config.get("originnumber")).filter(Objects::nonNull)
                .findFirst().orElse(entityNumber);
    }

    /**
     * Whether a date is the maximum date (or later), that is, stands for no end.
     *
     * @param date the date, or null
     */
    public static boolean getMaxDate(Date date) {
        return date != null && date.getTime() >= MAX_DATE.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * The date of birth an 18-character identity number holds, or null when it holds none.
     */
    public static Date getBirthDayFromIdCard(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            LocalDate birthday = LocalDate.parse(number.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Date.from(birthday.atStartOfDay(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * The sex an 18-character identity number tells: 1 for a man, 2 for a woman, 0 when the number
     * tells none.
     */
    public static int getSexFromIdCard(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) {
            return 0;
        }
        return (number.charAt(16) - '0') % 2 == 1 ? 1 : 2;
    }
}
