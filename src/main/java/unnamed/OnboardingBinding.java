package unnamed;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

/** View binding of the settings tab (fragment_settings) as SettingsFragment builds it. */
public final class OnboardingBinding {
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final Object batteryRow;
    public final Object accountRow;
    public final Object firstLinkRow;
    public final Object apiKeyRow;
    public final Object notificationRow;
    public final Object nameRow;
    public final Object secondLinkRow;
    public final Object phoneRow;
    public final Object versionRow;
    public final Object autoStartSwitch;

    public OnboardingBinding(MaterialButton firstButton, MaterialButton secondButton, RowViews batteryRow,
            RowViews accountRow, RowViews firstLinkRow, RowViews apiKeyRow, RowViews notificationRow, RowViews nameRow,
            RowViews secondLinkRow, RowViews phoneRow, RowViews versionRow, MaterialSwitch autoStartSwitch) {
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.batteryRow = batteryRow;
        this.accountRow = accountRow;
        this.firstLinkRow = firstLinkRow;
        this.apiKeyRow = apiKeyRow;
        this.notificationRow = notificationRow;
        this.nameRow = nameRow;
        this.secondLinkRow = secondLinkRow;
        this.phoneRow = phoneRow;
        this.versionRow = versionRow;
        this.autoStartSwitch = autoStartSwitch;
    }
}
