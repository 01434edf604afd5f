/*
 * Saves the switch's new state to the preferences under auto_start each time it changes; apply
 * writes it asynchronously.
 */
package unnamed;

import android.widget.CompoundButton;

/** Stores the auto-start switch (`auto_start`, read by the boot receiver). */
public final class AutoStartSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public AutoStartSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        fragment.prefs.preferences.edit().putBoolean("auto_start", checked).apply();
    }
}
