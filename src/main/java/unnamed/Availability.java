package unnamed;

import android.content.Context;

/** A required-permission check gating the gateway's Start button (a PermissionItem's isGranted). */
public final class Availability {
    /** Stand-in for the Kotlin object reference StatusCardUpdater null-checks. */
    public static final Availability INSTANCE = new Availability(null);
    public final PermissionItem item;

    public Availability(PermissionItem item) {
        this.item = item;
    }

    public boolean isAvailable(Context context) {
        return item.isGranted(context);
    }
}
