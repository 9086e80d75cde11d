// Stand-in for the host platform's orm Assert: refuses a condition that does not hold.
package kd.bos.orm.util;

public final class Assert {

    private Assert() {
    }

    public static void isTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
