package unnamed;

import androidx.fragment.app.SpecialEffectsController;

/** Stand-in for AndroidX fragment's SpecialEffectsController.Operation: the state its view ends in. */
public class FragmentOperation {
    public SpecialEffectsController.Operation.State finalState;
}
