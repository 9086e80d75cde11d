// Stand-in for the host platform's LogFactory: loggers that write "{}" messages to standard error.
package kd.bos.logging;

public final class LogFactory {

    private LogFactory() {
    }

    /**
     * Messages carry only the class's simple name, with no level, time or thread.
     */
    public static Log getLog(Class<?> type) {
        return (message, args) -> {
            StringBuilder text = new StringBuilder(type.getSimpleName()).append(": ");
            int from = 0;
            for (Object arg : args) {
                int at = message.indexOf("{}", from);
                if (at < 0) {
                    break;
                }
                text.append(message, from, at).append(arg);
                from = at + 2;
            }
            System.err.println(text.append(message.substring(from)));
        };
    }
}
