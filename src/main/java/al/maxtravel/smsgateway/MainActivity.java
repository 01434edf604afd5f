package al.maxtravel.smsgateway;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;
import unnamed.MainActivityHooks;
import unnamed.MenuListener;
import unnamed.MessagesScreen;
import unnamed.Prefs;
import unnamed.SettingsFragment;
import unnamed.StatusFragment;

/**
 * Home screen: the status, messages and settings tabs, shown and hidden under a bottom navigation.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until setup has been finished once, the launcher opens setup instead.
        if (!new Prefs(this, (byte) 1).preferences.getBoolean("onboarding_completed", false)) {
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnItemSelectedListener(new MenuListener(this));
        // Re-tapping the current tab is consumed without navigating.
        navigation.setOnItemReselectedListener(new MainActivityHooks());
        if (savedInstanceState == null) {
            navigateTo(R.id.nav_status);
        }
    }

    /** Shows the tab of the menu item, adding its screen the first time, and hides the others. */
    public boolean navigateTo(int itemId) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = String.valueOf(itemId);
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (!tag.equals(fragment.getTag()) && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        Fragment target = manager.findFragmentByTag(tag);
        if (target != null) {
            transaction.show(target);
        } else {
            transaction.add(R.id.main_container, newScreen(itemId), tag);
        }
        transaction.commitNow();
        return true;
    }

    private static Fragment newScreen(int itemId) {
        if (itemId == R.id.nav_messages) {
            return new MessagesScreen();
        }
        if (itemId == R.id.nav_settings) {
            return new SettingsFragment();
        }
        return new StatusFragment();
    }
}
