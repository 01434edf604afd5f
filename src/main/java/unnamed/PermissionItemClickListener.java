/*
 * Click handler for one permission row: the blocked flag chooses between the app settings screen
 * and a runtime request for that row's own permissions.
 */
package unnamed;

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;

import android.view.View;

import java.util.ArrayList;

/** A permission row's button: request its permissions, or open the app settings when blocked. */
public final class PermissionItemClickListener implements View.OnClickListener {
    private final boolean blocked;
    private final OnboardingActivity activity;
    private final PermissionItem item;

    public PermissionItemClickListener(boolean blocked, OnboardingActivity activity, PermissionItem item) {
        this.blocked = blocked;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // blocked is fixed when the listener is created, so a later change in the row's state
        // takes effect only once a new listener replaces this one.
        if (blocked) {
            CoroutineUtils.openAppSettings(activity);
        } else {
            // Copies the item's permissions into a fresh ArrayList before passing them on.
            activity.requestPermissions(new ArrayList<>(item.permissions()));
        }
    }
}
