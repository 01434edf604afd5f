/*
 * One Runnable class serves three issue cards, choosing a system settings screen by its byte tag
 * when run.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/** Issue card actions opening system settings: 0 battery optimisation, 1 airplane mode, 2 wireless/network. */
public final class ContextIssueAction implements Runnable {
    public final Context context;
    public final byte kind;

    public ContextIssueAction(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any tag other than 0 or 1 falls through to the wireless settings screen.
        SystemSettings.open(context, kind == 0 ? Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                : kind == 1 ? Settings.ACTION_AIRPLANE_MODE_SETTINGS : Settings.ACTION_WIRELESS_SETTINGS);
    }
}
