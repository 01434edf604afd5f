package unnamed;

/** Array slot of a single WindowInsets type bit (1 → 0 … 512 → 9), as WindowInsetsCompat.Type.indexOf. */
public final class TypeIndex {
    private TypeIndex() {
    }

    public static int indexOf(int type) {
        return Integer.numberOfTrailingZeros(type);
    }
}
