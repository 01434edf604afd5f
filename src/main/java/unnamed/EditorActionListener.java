/*
 * Holds an onboarding activity and its pair-step binding, and on any editor action passes that
 * binding to submitPairing.
 */
package unnamed;

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard action on the device-name field submits the pair form. */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    private final OnboardingActivity activity;
    private final OnboardingPairStepBinding binding;

    public EditorActionListener(OnboardingActivity activity, OnboardingPairStepBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        activity.submitPairing(binding);
        // Returning true consumes the action for every action id, so nothing else handles it.
        return true;
    }
}
