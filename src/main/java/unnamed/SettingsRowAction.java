/*
 * Runs one settings row's action when its Callback fires: two kinds open system settings screens
 * through SystemSettings, and the rest open a web link read from string resources.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import al.maxtravel.smsgateway.R;

/** Settings row actions: 0 battery optimisation, 1 notifications, 2 help link, 3 privacy link. */
public final class SettingsRowAction implements Callback {
    public final SettingsFragment fragment;
    public final byte kind;

    public SettingsRowAction(SettingsFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void invoke() {
        switch (kind) {
            case 0:
                SystemSettings.open(fragment.requireContext(), Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                break;
            case 1:
                SystemSettings.open(fragment.requireContext(), Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                break;
            // Every kind above 1 lands here: 2 selects the first URL and any other value selects
            // the second.
            default:
                int url = kind == 2 ? R.string.settings_link_first_url : R.string.settings_link_second_url;
                // ACTION_VIEW leaves the choice of app for the link to the system.
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(url))));
        }
    }
}
