package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.NoWhenBranchMatchedException;

/**
 * Static failure helpers (callers return right after them; each throws) and, as an instance, a
 * byte-tagged insets listener: tag 25 applies the system-bar insets as the view's padding.
 */
public final class Logger implements OnApplyWindowInsetsListener {
    public final byte kind;

    public Logger(byte kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }

    /** A view binding found no view for a required id. */
    public static void fail(String message) {
        throw new NullPointerException(message);
    }

    /** A when/switch over an enum met no branch. */
    public static void wtf() {
        throw new NoWhenBranchMatchedException();
    }

    public static void logUnexpected() {
        throw new NoWhenBranchMatchedException();
    }

    public static void error(String message) {
        throw new IllegalStateException(message);
    }

    public static void logError(String message) {
        throw new IllegalStateException(message);
    }

    public static void logWarning(String message) {
        throw new IllegalStateException(message);
    }
}
