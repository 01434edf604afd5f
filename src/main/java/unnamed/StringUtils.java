/*
 * Static Java entry points to Kotlin's text functions, each passing its arguments straight
 * through.
 */
package unnamed;

import kotlin.text.StringsKt;

/** Text helpers of the app (kotlin.text under Java names). */
public final class StringUtils {

    private StringUtils() {
    }

    public static CharSequence trim(String s) {
        return StringsKt.trim((CharSequence) s);
    }

    public static boolean isBlank(String s) {
        return StringsKt.isBlank(s);
    }

    public static boolean contains(String s, String other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    /**
     * Strips only trailing copies of c; for example, trimEnd("12.00", '0') gives "12.".
     */
    public static String trimEnd(String s, char c) {
        return StringsKt.trimEnd(s, c);
    }

    /**
     * The count comes first here but second in the Kotlin call; takeLast(3, "hello") gives "llo".
     */
    public static String takeLast(int n, String s) {
        return StringsKt.takeLast(s, n);
    }
}
