/*
 * A plain holder for the settings tab's views. SettingsFragment passes every view in once and
 * reads them back through final fields; nothing here inflates or looks up views.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

/** View binding of the settings tab (fragment_settings) as SettingsFragment builds it. */
public final class SettingsBinding {
    public final MaterialButton editPairingButton;
    public final MaterialButton setupButton;
    /**
     * The nine rows share the RowViews layout, so each one exposes an icon, a title, a value and a
     * chevron.
     */
    public final RowViews batteryRow;
    public final RowViews serverRow;
    public final RowViews firstLinkRow;
    public final RowViews apiKeyRow;
    public final RowViews notificationRow;
    public final RowViews nameRow;
    public final RowViews secondLinkRow;
    public final RowViews phoneRow;
    public final RowViews versionRow;
    public final MaterialSwitch autoStartSwitch;

    /**
     * Argument order must follow the parameter list exactly, because eleven of the twelve
     * parameters share two types and a swapped row would still compile. No argument is checked for
     * null.
     */
    public SettingsBinding(MaterialButton editPairingButton, MaterialButton setupButton, RowViews batteryRow,
            RowViews serverRow, RowViews firstLinkRow, RowViews apiKeyRow, RowViews notificationRow, RowViews nameRow,
            RowViews secondLinkRow, RowViews phoneRow, RowViews versionRow, MaterialSwitch autoStartSwitch) {
        this.editPairingButton = editPairingButton;
        this.setupButton = setupButton;
        this.batteryRow = batteryRow;
        this.serverRow = serverRow;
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
