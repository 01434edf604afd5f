package unnamed;

/** Mask characters shown in place of a secret's hidden part. */
public final class Masking {
    private Masking() {
    }

    public static String mask(int n) {
        return "•".repeat(n);
    }
}
