package unnamed;

public final class NumberFormatter {

    private NumberFormatter() {
    }

    /** The number after its prefix, as in ":" + port. */
    public static String withPrefix(int number, String prefix) {
        return prefix + number;
    }
}
