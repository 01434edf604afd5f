package unnamed;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;

/** Intrinsics.getLifecycleScope under the name OnboardingClickListener uses. */
public final class RuntimeHelpers {

    private RuntimeHelpers() {
    }

    public static LifecycleCoroutineScope getLifecycleScope(LifecycleOwner owner) {
        return Intrinsics.getLifecycleScope(owner);
    }
}
