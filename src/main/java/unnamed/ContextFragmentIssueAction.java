/*
 * Keeps the context and status fragment it is given, but run uses only the context and passes the
 * notification settings action to SystemSettings.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/** The "notifications are off" card's action: the app's notification settings. */
public final class ContextFragmentIssueAction implements Runnable {
    public final Context context;
    public final StatusFragment fragment;

    public ContextFragmentIssueAction(Context context, StatusFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SystemSettings.open(context, Settings.ACTION_APP_NOTIFICATION_SETTINGS);
    }
}
