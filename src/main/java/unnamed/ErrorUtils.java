package unnamed;

/** Logger.fail under the name SettingsFragment calls. */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    public static void fail(String message) {
        Logger.fail(message);
    }
}
