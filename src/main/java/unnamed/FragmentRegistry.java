package unnamed;

import androidx.fragment.app.FragmentManager;

/** Static helpers of AndroidX FragmentManager. */
public final class FragmentRegistry {
    private FragmentRegistry() {
    }

    public static boolean isLoggingEnabled(int level) {
        return FragmentManager.isLoggingEnabled(level);
    }
}
