/*
 * Describes one onboarding permission row and answers two questions about its permission group:
 * whether all of them are granted, and whether any is stuck so that asking again would show no
 * prompt. isBlocked reads the request history kept by Prefs, so that history must be written
 * before a request for the result to turn true.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** One permission row of onboarding: a group of Android permissions granted together. */
public final class PermissionItem {
    public final int iconRes;
    public final int labelRes;
    public final int descriptionRes;
    public final boolean isRequired;
    private final List<String> permissions;

    public PermissionItem(int iconRes, int labelRes, int descriptionRes, boolean isRequired, String... permissions) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.descriptionRes = descriptionRes;
        this.isRequired = isRequired;
        // A fixed-size list backed by the varargs array; permissions() hands out this same list.
        this.permissions = Arrays.asList(permissions);
    }

    public Collection<String> permissions() {
        return permissions;
    }

    public boolean isGranted(Context context) {
        // All-or-nothing: one denied permission makes the row ungranted. For example, SEND_SMS
        // granted but RECEIVE_SMS denied gives false. An item with no permissions counts as
        // granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** A missing permission asked for before that the system will no longer ask for: only the app settings can grant it. */
    public boolean isBlocked(Context context, Prefs history) {
        for (String permission : permissions) {
            // The three tests run in order and stop early, so the history lookup, the rationale
            // check and the Activity cast are reached only for a permission that is still missing.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && history.wasRequested(permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }
}
