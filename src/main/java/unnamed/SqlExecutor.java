package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens system settings screens for this app. */
public final class SqlExecutor {

    private SqlExecutor() {
    }

    public static void openSettings(Activity activity) {
        CoroutineUtils.openAppSettings(activity);
    }

    /** Asks the system to exempt this app from battery optimisation. */
    public static void openBatterySettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
