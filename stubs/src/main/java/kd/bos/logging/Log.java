// Stand-in for the host platform's Log: a logger that writes to standard error.
package kd.bos.logging;

public interface Log {

    void info(String message, Object... args);

    default void debug(String message, Object... args) {
        info(message, args);
    }

    default void warn(String message, Object... args) {
        info(message, args);
    }

    default void error(String message, Object... args) {
        info(message, args);
    }

    default void error(String message, Throwable error) {
        info(message + ": {}", error);
    }

    default void error(Throwable error) {
        info(String.valueOf(error));
    }
}
