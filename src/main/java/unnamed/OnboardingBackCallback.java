package unnamed;

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;

import androidx.activity.OnBackPressedCallback;

/** System Back on the onboarding screen: one step back (or close). */
public final class OnboardingBackCallback extends OnBackPressedCallback {
    private final OnboardingActivity activity;

    public OnboardingBackCallback(OnboardingActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.goBack();
    }
}
