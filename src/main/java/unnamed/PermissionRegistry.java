/*
 * A static catalogue of onboarding permission rows: two shared PermissionItem constants, grouped
 * into required, optional and combined lists, where the optional list depends on the running
 * Android version.
 */
package unnamed;

import al.maxtravel.smsgateway.R;

import android.Manifest;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The permissions onboarding asks for: SMS send/receive (required), notifications (optional, Android 13+). */
public final class PermissionRegistry {
    /**
     * Each constant is created once and shared, so every list returned here holds the same item
     * objects.
     */
    private static final PermissionItem SMS = new PermissionItem(R.drawable.ic_inbox, R.string.permission_sms_title,
            R.string.permission_sms_description, true, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
    private static final PermissionItem NOTIFICATIONS = new PermissionItem(R.drawable.ic_notifications,
            R.string.permission_notifications_title, R.string.permission_notifications_description, false,
            Manifest.permission.POST_NOTIFICATIONS);

    private PermissionRegistry() {
    }

    public static List<PermissionItem> requiredPermissions() {
        // An immutable one-element list.
        return Collections.singletonList(SMS);
    }

    public static List<PermissionItem> optionalPermissions() {
        // TIRAMISU is API 33. Below it the optional list is empty, so stepPermissions returns only
        // the SMS row.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Collections.singletonList(NOTIFICATIONS) : Collections.emptyList();
    }

    public static List<PermissionItem> stepPermissions() {
        // Returns a new mutable list on each call, with required items before optional ones.
        List<PermissionItem> all = new ArrayList<>(requiredPermissions());
        all.addAll(optionalPermissions());
        return all;
    }
}
