package unnamed;

import androidx.core.graphics.Insets;

/** AndroidX Insets under the name InsetsConsumer uses. */
public final class InsetsValue {
    public static final InsetsValue NONE = new InsetsValue(Insets.NONE);

    public final Insets insets;

    public InsetsValue(Insets insets) {
        this.insets = insets;
    }

    /** The larger value of each edge. */
    public static InsetsValue union(InsetsValue a, InsetsValue b) {
        return new InsetsValue(Insets.max(a.insets, b.insets));
    }
}
