/*
 * Builds a launched home screen for Robolectric tests. open stores a finished pairing and
 * onboarding, starts MainActivity through setup and drains the main looper. The other methods
 * switch tabs, find each tab's fragment and view, and read the activities the screen started; tab
 * idles itself, so assertions after it see the switched fragments.
 */
package al.maxtravel.smsgateway;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.Prefs;

/** Test support: a paired, set-up install's home screen and its tabs. */
final class Home {
    final ActivityController<MainActivity> controller;

    private Home(ActivityController<MainActivity> controller) {
        this.controller = controller;
    }

    MainActivity activity() {
        return controller.get();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static Prefs config() {
        return new Prefs(context(), (byte) 0);
    }

    /** A user who finished setup: paired with the given server, onboarding completed. */
    static Home open() {
        // commit writes synchronously, so these values are stored before the activity reads them
        // during setup.
        config().preferences.edit().putString("server_url", "wss://gw.example.com:8443").putString("api_key", "k-1234")
            .putString("device_name", "Pixel").putBoolean("is_configured", true).commit();
        new Prefs(context(), (byte) 1).preferences.edit().putBoolean("onboarding_completed", true).commit();
        Home home = new Home(Robolectric.buildActivity(MainActivity.class).setup());
        home.idle();
        return home;
    }

    void idle() {
        // Runs every task queued on the main looper, such as posted fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tab(int itemId) {
        ((BottomNavigationView) activity().findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        idle();
    }

    Fragment fragment(int itemId) {
        // Tabs are found by the tag String.valueOf(itemId); a tab never selected gives null here,
        // and view then fails on it.
        return activity().getSupportFragmentManager().findFragmentByTag(String.valueOf(itemId));
    }

    View view(int itemId) {
        return fragment(itemId).requireView();
    }

    Intent nextStarted() {
        // Each call takes the next queued intent off the shadow, or null when none remains.
        return shadowOf(activity()).getNextStartedActivity();
    }
}
