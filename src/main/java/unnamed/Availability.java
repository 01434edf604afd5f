package unnamed;

import android.content.Context;

/** A required-permission check gating the gateway's Start button (a PermissionItem's isGranted). */
public final class Availability {
    public final PermissionItem item;

    public Availability(PermissionItem item) {
        this.item = item;
    }

    public boolean isAvailable(Context context) {
        return item.isGranted(context);
    }
}
