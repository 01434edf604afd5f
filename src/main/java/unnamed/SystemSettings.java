package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** Intents to the system settings screens the status and settings tabs open. */
public final class SystemSettings {
    private SystemSettings() {
    }

    public static void open(Context context, String action) {
        Intent intent = new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(action)) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        context.startActivity(intent);
    }
}
