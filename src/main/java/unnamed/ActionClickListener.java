/*
 * Click handler for two onboarding buttons, selected by kind: kind 3 submits the pairing form held
 * in target, and any other kind requests the permissions listed in target.
 */
package unnamed;

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;

import android.view.View;

import java.util.ArrayList;

/** Onboarding buttons by tag: 3 = submit the pair form, 4 = request the missing optional permissions. */
public final class ActionClickListener implements View.OnClickListener {
    private final OnboardingActivity activity;
    private final Object target;
    private final byte kind;

    public ActionClickListener(OnboardingActivity activity, Object target, byte kind) {
        this.activity = activity;
        this.target = target;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        // Any kind other than 3 treats target as the permission list.
        if (kind == 3) {
            activity.submitPairing((OnboardingPairStepBinding) target);
        } else {
            activity.requestUnblockedPermissions((ArrayList<PermissionItem>) target);
        }
    }
}
