// Stand-in for the host platform's ResManager: hands back the default text with {0}, {1}... and %1$s, %2$s... filled in.
package kd.bos.dataentity.resource;

public final class ResManager {

    private ResManager() {
    }

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return args.length > 0 && result.contains("%") ? String.format(result, args) : result;
    }
}
