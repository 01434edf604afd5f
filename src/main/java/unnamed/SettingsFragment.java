/*
 * Shows a settings screen of labelled rows whose values come from stored preferences and system
 * status. onViewCreated looks up every required view, stops with an error naming the first missing
 * one, then builds the binding and Prefs and sets each row's icon, title and click action once.
 * updateStatus refreshes row values and accessibility descriptions on resume and whenever the
 * fragment is shown again; it needs both binding and prefs, and does nothing once onDestroyView
 * has cleared the binding.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import al.maxtravel.smsgateway.R;

public final class SettingsFragment extends BaseFragment {
    public SettingsFragment() {
        super(R.layout.fragment_settings);
    }

    public SettingsBinding binding;

    public Prefs prefs;

    @Override
    public final void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    /**
     * bit 16 of {@code flags} set means no click action is bound.
     */
    public static void showRow(
      final SettingsFragment fragment,
      final RowViews row,
      final int icon,
      final int title,
      final Callback onClick,
      final int flags) {
        // Bit 16 decides the action: onViewCreated passes 24 (16 + 8) for display-only rows, so 24
        // & 16 = 16 and the action is null, and 8 for tappable rows, so 8 & 16 = 0 and onClick is
        // kept. Rows bound here never show a chevron.
        fragment.bindRow(row, icon, title, false, (flags & 16) != 0 ? null : onClick);
    }

    @Override
    public final void onHiddenChanged(final boolean hidden) {
        // Only becoming visible triggers a refresh; hiding leaves the rows as they are.
        if (!hidden) updateStatus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateStatus();
    }

    public final void updateStatus() {
        final SettingsBinding b = binding;
        if (b == null) return;
        final RowViews notificationRow = b.notificationRow;
        final RowViews batteryRow = b.batteryRow;
        final RowViews apiKeyRow = b.apiKeyRow;
        final RowViews serverRow = b.serverRow;
        final RowViews nameRow = b.nameRow;
        final RowViews phoneRow = b.phoneRow;
        final Context context = requireContext();
        // Shown in place of an empty name, server or API key.
        final String unset = getString(R.string.settings_not_set);
        final String name = prefs.getDeviceName();
        nameRow.value.setText(name.length() == 0 ? unset : name);
        final String serverUrl = prefs.getServerUrl();
        serverRow.value.setText(serverUrl.length() == 0 ? unset : serverUrl);
        final String phone = prefs.preferences.getString("phone_number", "");
        // The phone row is hidden entirely when the stored number is null, empty or blank.
        phoneRow.root.setVisibility(!StringUtils.isBlank(phone == null ? "" : phone) ? View.VISIBLE : View.GONE);
        phoneRow.value.setText(phone == null ? "" : phone);
        String apiKey = prefs.preferences.getString("api_key", "");
        if (apiKey == null) {
            apiKey = "";
        }
        // An empty key masks to an empty string, so the row shows the unset text instead.
        final String maskedKey = maskKey(apiKey);
        apiKeyRow.value.setText(maskedKey.isEmpty() ? unset : maskedKey);
        final MaterialSwitch autoStart = b.autoStartSwitch;
        // Auto-start counts as on when the preference has never been written.
        autoStart.setChecked(prefs.preferences.getBoolean("auto_start", true));
        final PowerManager pm = context.getSystemService(PowerManager.class);
        // With no PowerManager the row falls back to the same text as when the app is not exempt
        // from battery optimization.
        batteryRow.value.setText(
          (pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName())) ? R.string.settings_battery_exempt : R.string.settings_battery_optimized);
        notificationRow.value.setText(NotificationManagerCompat.from(context).areNotificationsEnabled() ? R.string.settings_notifications_on : R.string.settings_notifications_off);
        // Each row's description joins title and value, so a title T with value V reads "T: V".
        // The two link rows are not listed here, so they keep the description set in bindRow.
        for (final RowViews row : new RowViews[]{
          nameRow, serverRow, phoneRow, apiKeyRow, batteryRow, notificationRow, b.versionRow
        }) {
            row.root.setContentDescription(row.title.getText() + ": " + row.value.getText());
        }
    }

    /**
     * @param icon    drawable resid
     * @param title   string resid
     * @param chevron true to show the chevron
     */
    public final void bindRow(
      final RowViews row,
      final int icon,
      final int title,
      final boolean chevron,
      final Callback onClick) {
        row.icon.setImageResource(icon);
        row.title.setText(title);
        row.chevron.setVisibility(chevron ? View.VISIBLE : View.GONE);
        // Only chevron rows get a description here; the other rows get theirs in updateStatus.
        if (chevron) row.root.setContentDescription(getString(title) + ". " + getString(R.string.settings_opens_link));
        if (onClick == null) {
            // With no action the row loses its background but stays focusable, so accessibility
            // focus can still reach it and read its description.
            row.root.setBackground(null);
            row.root.setFocusable(true);
            return;
        }
        row.root.setOnClickListener(new CallbackClickListener(onClick, (byte) 6));
    }

    /**
     * Masks the API key, keeping only its last 4 characters.
     */
    private static String maskKey(final String key) {
        if (key.isEmpty()) return "";
        // Keys of four characters or fewer reveal nothing. Longer keys always start with
        // Masking.mask(8) before their last four characters, so a 6-character key and a
        // 20-character key get the same masked prefix.
        return key.length() <= 4 ? Masking.mask(key.length()) : Masking.mask(8).concat(StringUtils.takeLast(4, key));
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        int id;
        // id is updated before each lookup so that, at the first null, the error message names
        // that view's resource.
        found:
        {
            id = R.id.settings_edit_pairing_button;
            final MaterialButton editPairingButton = (MaterialButton) ViewFinder.findChildViewById(view, R.id.settings_edit_pairing_button);
            if (editPairingButton == null) break found;
            id = R.id.settings_setup_button;
            final MaterialButton setupButton = (MaterialButton) ViewFinder.findChildViewById(view, R.id.settings_setup_button);
            if (setupButton == null) break found;
            id = R.id.settings_row_battery;
            final View batteryView = ViewFinder.findChildViewById(view, R.id.settings_row_battery);
            if (batteryView == null) break found;
            final RowViews batteryRow = RowViews.bind(batteryView);
            id = R.id.settings_row_server;
            final View serverView = ViewFinder.findChildViewById(view, R.id.settings_row_server);
            if (serverView == null) break found;
            final RowViews serverRow = RowViews.bind(serverView);
            id = R.id.settings_row_link_first;
            final View firstLinkView = ViewFinder.findChildViewById(view, R.id.settings_row_link_first);
            if (firstLinkView == null) break found;
            final RowViews firstLinkRow = RowViews.bind(firstLinkView);
            id = R.id.settings_row_api_key;
            final View apiKeyView = ViewFinder.findChildViewById(view, R.id.settings_row_api_key);
            if (apiKeyView == null) break found;
            final RowViews apiKeyRow = RowViews.bind(apiKeyView);
            id = R.id.settings_row_notifications;
            final View notificationView = ViewFinder.findChildViewById(view, R.id.settings_row_notifications);
            if (notificationView == null) break found;
            final RowViews notificationRow = RowViews.bind(notificationView);
            id = R.id.settings_row_device_name;
            final View nameView = ViewFinder.findChildViewById(view, R.id.settings_row_device_name);
            if (nameView == null) break found;
            final RowViews nameRow = RowViews.bind(nameView);
            id = R.id.settings_row_link_second;
            final View secondLinkView = ViewFinder.findChildViewById(view, R.id.settings_row_link_second);
            if (secondLinkView == null) break found;
            final RowViews secondLinkRow = RowViews.bind(secondLinkView);
            id = R.id.settings_row_phone;
            final View phoneView = ViewFinder.findChildViewById(view, R.id.settings_row_phone);
            if (phoneView == null) break found;
            final RowViews phoneRow = RowViews.bind(phoneView);
            id = R.id.settings_row_version;
            final View versionView = ViewFinder.findChildViewById(view, R.id.settings_row_version);
            if (versionView == null) break found;
            final RowViews versionRow = RowViews.bind(versionView);
            id = R.id.auto_start_switch;
            final MaterialSwitch autoStartSwitch = (MaterialSwitch) ViewFinder.findChildViewById(view, R.id.auto_start_switch);
            if (autoStartSwitch == null) break found;

            // binding and prefs are both set before any row is bound, because updateStatus reads
            // both.
            binding = new SettingsBinding(editPairingButton, setupButton, batteryRow, serverRow, firstLinkRow,
              apiKeyRow, notificationRow, nameRow, secondLinkRow, phoneRow, versionRow, autoStartSwitch);
            final Context context = requireContext();
            prefs = new Prefs(context, (byte) 0);

            showRow(this, phoneRow, R.drawable.ic_phone, R.string.settings_phone_title, null, 24);
            showRow(this, serverRow, R.drawable.ic_server, R.string.settings_server_title, null, 24);
            showRow(this, nameRow, R.drawable.ic_device, R.string.settings_device_name_title, null, 24);
            showRow(this, apiKeyRow, R.drawable.ic_key, R.string.settings_api_key_title, null, 24);
            showRow(this, batteryRow, R.drawable.ic_battery, R.string.settings_battery_title, new SettingsRowAction(this, (byte) 0), 8);
            showRow(this, notificationRow, R.drawable.ic_notifications, R.string.settings_notifications_title, new SettingsRowAction(this, (byte) 1), 8);
            // The two link rows are bound directly with a chevron and get fixed value text rather
            // than stored values.
            bindRow(firstLinkRow, R.drawable.ic_link_first, R.string.settings_link_first_title, true, new SettingsRowAction(this, (byte) 2));
            firstLinkRow.value.setText(R.string.settings_link_first_value);
            bindRow(secondLinkRow, R.drawable.ic_link_second, R.string.settings_link_second_title, true, new SettingsRowAction(this, (byte) 3));
            secondLinkRow.value.setText(R.string.settings_link_second_value);

            showRow(this, versionRow, R.drawable.ic_info, R.string.settings_version_title, null, 24);
            // The version text is set once from a formatted string resource; updateStatus
            // refreshes only its description.
            versionRow.value.setText(context.getResources().getString(R.string.settings_version_value, "2.0.0", 2));

            autoStartSwitch.setOnCheckedChangeListener(new AutoStartSwitchListener(this));
            editPairingButton.setOnClickListener(new SettingsButtonListener(this, (byte) 0));
            setupButton.setOnClickListener(new SettingsButtonListener(this, (byte) 1));
            return;
        }
        // Reached only through a break, when the view for id was not found.
        Logger.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
