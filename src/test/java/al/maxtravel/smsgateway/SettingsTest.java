/*
 * Drives the settings tab of a set-up install: each test opens it through Home, then reads a row's
 * value text or clicks a row and checks the intent it started. Rows show stored values with
 * fallbacks (Not set, a masked key, a hidden phone row) and re-read preferences when the tab is
 * shown again or the activity resumes. The auto-start switch writes its state to preferences.
 */
package al.maxtravel.smsgateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;

/** The settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Home home;

    @Before
    public void openSettings() {
        home = Home.open();
        home.tab(R.id.nav_settings);
    }

    private View row(int id) {
        return home.view(R.id.nav_settings).findViewById(id);
    }

    private String value(int id) {
        // Each settings row holds its value in a child view with id row_value.
        return ((TextView) row(id).findViewById(R.id.row_value)).getText().toString();
    }

    private Intent click(int id) {
        // Gives null when the click started no activity.
        row(id).performClick();
        return home.nextStarted();
    }

    @Test
    public void rowsShowStoredValuesAndRefreshWhenShownAgain() {
        assertEquals("Pixel", value(R.id.settings_row_device_name));
        assertEquals("wss://gw.example.com:8443", value(R.id.settings_row_server));
        // Only the last four characters show, after eight dots: "k-1234" gives ••••••••1234, and
        // the 20-character key below also shows eight dots, then 9876.
        assertEquals("••••••••1234", value(R.id.settings_row_api_key));
        assertEquals("2.0.0 (2)", value(R.id.settings_row_version));
        // Home.open stores no phone number, so the phone row is gone.
        assertEquals(View.GONE, row(R.id.settings_row_phone).getVisibility());
        Home.config().preferences.edit().putString("api_key", "abcdefghijklmnop9876").putString("phone_number", "+355691234567")
            .putString("device_name", "").commit();
        // Switching away and back re-reads the preferences changed above; the now-empty device
        // name shows Not set.
        home.tab(R.id.nav_status);
        home.tab(R.id.nav_settings);
        assertEquals("••••••••9876", value(R.id.settings_row_api_key));
        assertEquals("+355691234567", value(R.id.settings_row_phone));
        assertEquals(View.VISIBLE, row(R.id.settings_row_phone).getVisibility());
        assertEquals("Not set", value(R.id.settings_row_device_name));
    }

    @Test
    public void shortAndEmptyKeysRevealNothing() {
        Home.config().preferences.edit().putString("api_key", "abc").commit();
        // Pause then resume re-reads preferences without switching tabs. A three-character key
        // shows three dots and none of its characters; an empty one shows Not set.
        home.controller.pause().resume();
        assertEquals("•••", value(R.id.settings_row_api_key));
        Home.config().preferences.edit().putString("api_key", "").commit();
        home.controller.pause().resume();
        assertEquals("Not set", value(R.id.settings_row_api_key));
    }

    @Test
    public void batteryAndNotificationRowsOpenSystemSettings() {
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, click(R.id.settings_row_battery).getAction());
        Intent notifications = click(R.id.settings_row_notifications);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals(home.activity().getPackageName(), notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void linkRowsOpenTheirPages() {
        for (int id : new int[]{R.id.settings_row_link_first, R.id.settings_row_link_second}) {
            Intent intent = click(id);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https", intent.getData().getScheme());
        }
    }

    @Test
    public void autoStartSwitchIsStoredAndSurvivesRestart() {
        MaterialSwitch toggle = home.view(R.id.nav_settings).findViewById(R.id.auto_start_switch);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // The default true passed here is overridden by the stored value, so false shows the click
        // wrote it.
        assertFalse(Home.config().preferences.getBoolean("auto_start", true));
        // recreate rebuilds the activity; the settings tab is selected again, and the switch must
        // now come from the stored false.
        home.controller.recreate();
        home.idle();
        home.tab(R.id.nav_settings);
        assertFalse(((MaterialSwitch) home.view(R.id.nav_settings).findViewById(R.id.auto_start_switch)).isChecked());
    }

    @Test
    public void buttonsEditPairingAndRerunSetup() {
        home.view(R.id.nav_settings).findViewById(R.id.settings_edit_pairing_button).performClick();
        Intent edit = home.nextStarted();
        assertEquals(OnboardingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("PAIR", edit.getStringExtra("start_at"));
        home.view(R.id.nav_settings).findViewById(R.id.settings_setup_button).performClick();
        assertEquals("WELCOME", home.nextStarted().getStringExtra("start_at"));
    }
}
