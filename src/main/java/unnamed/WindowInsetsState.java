package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AndroidX WindowInsetsCompat as InsetsConsumer reads it (its impl as a field). The
 * no-arg form is the empty insets: no insets and no bounding rectangles of any type.
 */
public class WindowInsetsState {
    public final Impl impl = new Impl();

    /** The same impl under AndroidX's field name (TaskDispatcher). */
    public final Impl mImpl = impl;

    public int getSystemWindowInsetTop() {
        return 0;
    }

    /** Per-type lookups of the insets. */
    public static class Impl {
        public boolean isConsumed() {
            return false;
        }

        public InsetsValue getInsets(int type) {
            return InsetsValue.NONE;
        }

        public List getBoundingRects(int type) {
            return Collections.emptyList();
        }

        public List getBoundingRectsAlt(int type) {
            return Collections.emptyList();
        }
    }
}
