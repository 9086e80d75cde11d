/*
 * Checks of identity numbers of mainland China (GB 11643): an 18-character number is the address
 * code (6 digits), the date of birth (yyyyMMdd), a sequence code (3 digits, odd for men) and a
 * check character computed from the 17 characters before it (0-9 or X).
 */
package kd.hr.hspm.formplugin.common;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

public final class IDCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String CHECK_CODES = "10X98765432";

    private static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);

    private IDCardUtils() {
    }

    /**
     * Whether a number is a well-formed 18-character identity number: 17 digits and a check
     * character (a small x counts as X), a real date of birth that is not in the future, and the
     * check character that the first 17 digits give.
     */
    public static boolean verify18(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        try {
            if (LocalDate.parse(number.substring(6, 14), BIRTHDAY).isAfter(LocalDate.now())) {
                return false;
            }
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }
}
