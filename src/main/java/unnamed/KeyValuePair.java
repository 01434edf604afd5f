package unnamed;

/** A pair of values as the status screen's combiners emit them (kotlin.Pair with fields). */
public final class KeyValuePair {
    public final Object first;
    public final Object second;

    public KeyValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof KeyValuePair && java.util.Objects.equals(first, ((KeyValuePair) other).first)
            && java.util.Objects.equals(second, ((KeyValuePair) other).second);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(first, second);
    }
}
