/*
 * Click handler for the permissions step's next button: it joins the required and optional rows
 * into one list and hands that list to OnboardingActivity.requestUnblockedPermissions.
 */
package unnamed;

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;

import android.view.View;

import java.util.ArrayList;

/** Permissions "next": requests the missing required and optional permissions together. */
public final class PermissionListClickListener implements View.OnClickListener {
    private final OnboardingActivity activity;
    private final ArrayList<PermissionItem> required;
    private final ArrayList<PermissionItem> optional;

    public PermissionListClickListener(OnboardingActivity activity, ArrayList<PermissionItem> required, ArrayList<PermissionItem> optional) {
        this.activity = activity;
        this.required = required;
        this.optional = optional;
    }

    @Override
    public void onClick(View v) {
        // Builds a new list, so the listener's own lists stay unchanged; required rows come first,
        // then optional ones. For example, one SMS row and one notifications row give a two-item
        // list.
        ArrayList<PermissionItem> missing = new ArrayList<>(required);
        missing.addAll(optional);
        activity.requestUnblockedPermissions(missing);
    }
}
