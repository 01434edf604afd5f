package unnamed;

import android.view.View;

import androidx.fragment.app.SpecialEffectsController;

public final class NumberFormatter {

    private NumberFormatter() {
    }

    /** The number after its prefix, as in ":" + port. */
    public static String withPrefix(int number, String prefix) {
        return prefix + number;
    }

    /** Puts a fragment's view into an operation's final state (removed, visible, gone or invisible). */
    public static void applyState(View view, SpecialEffectsController.Operation.State state) {
        state.applyState(view);
    }
}
