package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** NotificationManagerCompat of a context, as SettingsFragment reads it. */
public final class NotificationHelper {
    public final NotificationManagerCompat manager;

    public NotificationHelper(Context context) {
        manager = NotificationManagerCompat.from(context);
    }
}
