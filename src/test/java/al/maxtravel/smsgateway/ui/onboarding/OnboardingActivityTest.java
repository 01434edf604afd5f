/*
 * Robolectric tests walk OnboardingActivity through its five steps: welcome, permissions, battery,
 * pairing and connect. They check the step label, buttons, flags stored in the onboarding,
 * gateway_config and sms_gateway_prefs files, and the intents started. The activity opens either
 * at the step named by a start_at extra or at one chosen from the checks that already pass.
 * Permission results are fed back by hand through onRequestPermissionsResult. The service state
 * shown on the connect step is either pushed into the service's static flow or produced by a real
 * service talking to GatewayStub.
 */
package al.maxtravel.smsgateway.ui.onboarding;

import static al.maxtravel.smsgateway.service.GatewayTestSupport.await;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.SEND_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import al.maxtravel.smsgateway.MainActivity;
import al.maxtravel.smsgateway.R;
import al.maxtravel.smsgateway.service.GatewayTestSupport;
import al.maxtravel.smsgateway.service.SmsGatewayService;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;
import java.util.Arrays;

import kotlin.Unit;
import kotlinx.coroutines.flow.MutableStateFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ConnectedState;
import unnamed.ConnectingState;
import unnamed.NotificationState;
import unnamed.StoppedState;

/** Onboarding as a new user goes through it. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<OnboardingActivity> controller;
    private OnboardingActivity activity;

    /**
     * Both stay null in tests that never run a real service, so the teardown checks each one
     * before using it.
     */
    private GatewayTestSupport gateway;
    private ServiceController<SmsGatewayService> service;

    @Before
    public void resetServiceState() {
        // The state flow is static and may still hold a value left by another test, so each test
        // resets it to STOPPED.
        state(StoppedState.INSTANCE);
    }

    @After
    public void stopGateway() throws Exception {
        if (service != null) service.destroy();
        if (gateway != null) gateway.stub.stop();
    }

    @SuppressWarnings("unchecked")
    private static void state(NotificationState state) {
        ((MutableStateFlow<NotificationState>) SmsGatewayService.stateHolder.state).setValue(state);
        // An event is emitted after the new value, and the looper is then idled so the activity
        // has reacted before the caller asserts.
        SmsGatewayService.Companion.getEvents().getFlow().tryEmit(Unit.INSTANCE);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null startAt opens with no extra, leaving the activity to pick the step. setup drives the
     * activity through create, start and resume before the looper is drained.
     */
    private void open(String startAt) {
        Intent intent = new Intent(app, OnboardingActivity.class);
        if (startAt != null) intent.putExtra("start_at", startAt);
        controller = Robolectric.buildActivity(OnboardingActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String step() {
        return text(R.id.step_text);
    }

    private SharedPreferences prefs(String file) {
        return app.getSharedPreferences(file, 0);
    }

    private void paired() {
        paired("https://gw.example.com:8443", "k1");
    }

    /**
     * apply writes to disk later but updates the in-memory preferences at once, so an activity
     * opened afterwards reads this pairing.
     */
    private void paired(String url, String key) {
        prefs("gateway_config").edit().putString("server_url", url).putString("api_key", key)
                .putString("device_name", "Phone A").putBoolean("is_configured", true).apply();
    }

    /** Paired with the gateway stand-in, SMS permissions granted. */
    private void pairedWithStub(String key) throws Exception {
        // Only the stub is started. The pairing is written directly into gateway_config below, and
        // gateway_enabled is left for the connect step to set.
        gateway = new GatewayTestSupport().startStub("ack");
        paired(gateway.stub.url(), key);
        shadowOf(app).grantPermissions(SEND_SMS, RECEIVE_SMS);
    }

    /** Runs the gateway service as the activity started it. */
    private void runStartedService() {
        // The activity's own service intent is taken and run, so the service gets exactly the
        // extras the activity sent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(SmsGatewayService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(SmsGatewayService.class, intent).create().startCommand(0, 1);
    }

    /** Answers the last permission request, granting the given permissions and denying the rest. */
    private void answer(String... granted) {
        // Grants are applied to the shadow first, so later permission checks agree with the
        // results delivered. Each requested permission gets 0 (granted) if listed and -1 (denied)
        // otherwise, in request order.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (granted.length > 0) shadowOf(app).grantPermissions(granted);
        int[] results = Arrays.stream(request.requestedPermissions)
                .mapToInt(p -> Arrays.asList(granted).contains(p) ? 0 : -1).toArray();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    private void rationale(boolean show) {
        // The rationale flag is set for both SMS permissions together. A denial with it true reads
        // as retryable; with it false it reads as blocked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(SEND_SMS, show);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECEIVE_SMS, show);
    }

    private String rowText(int row, int id) {
        // Row 0 is the SMS row and row 1 the optional one, as
        // freshInstallWelcomeThenPermissionRows shows.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.permission_list)).getChildAt(row).findViewById(id)).getText().toString();
    }

    private Intent started() {
        // Each call pops the next started activity intent, so repeated calls return successive
        // intents.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void freshInstallWelcomeThenPermissionRows() {
        // With no stored flags the activity starts on the welcome step, where the back button is
        // invisible.
        open(null);
        assertEquals("Step 1 of 5", step());
        assertEquals(View.INVISIBLE, visibility(R.id.back_button));
        // Start records welcome_seen, which later tests set in advance to open directly at step 2.
        click(R.id.start_button);
        assertTrue(prefs("onboarding").getBoolean("welcome_seen", false));
        assertEquals("Step 2 of 5", step());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.permission_list)).getChildCount());
        assertEquals("SMS", rowText(0, R.id.item_headline));
        assertEquals("Required", rowText(0, R.id.item_status));
        assertEquals("Optional", rowText(1, R.id.item_status));
        assertEquals("Grant permissions", text(R.id.next_button));
        ((ViewGroup) activity.findViewById(R.id.permission_list)).getChildAt(1).findViewById(R.id.item_action_button).performClick();
        // The optional row's own button requests POST_NOTIFICATIONS and nothing else.
        assertEquals(Arrays.asList(POST_NOTIFICATIONS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void startStepFromExtraOrChecks() {
        // The BATTERY extra opens step 3, and recreate keeps the activity on that step.
        open("BATTERY");
        assertEquals("Step 3 of 5", step());
        controller.recreate();
        activity = controller.get();
        assertEquals("Step 3 of 5", step());
        prefs("onboarding").edit().putBoolean("welcome_seen", true).putBoolean("optional_permissions_skipped", true).apply();
        shadowOf(app).grantPermissions(SEND_SMS, RECEIVE_SMS);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // An unknown extra is ignored. With welcome seen, SMS granted, optional permissions
        // skipped and battery exempt, the first step not yet met is pairing, step 4.
        open("NOPE");
        assertEquals("Step 4 of 5", step());
    }

    @Test
    public void grantingAllAdvances() {
        prefs("onboarding").edit().putBoolean("welcome_seen", true).apply();
        open(null);
        click(R.id.next_button);
        // Granting both SMS permissions and notifications moves straight on to the battery step.
        answer(SEND_SMS, RECEIVE_SMS, POST_NOTIFICATIONS);
        assertEquals("Step 3 of 5", step());
    }

    @Test
    public void skippingOptionalAdvances() {
        prefs("onboarding").edit().putBoolean("welcome_seen", true).apply();
        open(null);
        click(R.id.next_button);
        // With only the SMS pair granted the activity stays on step 2 and shows the row as
        // Granted. The secondary button then skips the optional permission and records that
        // choice.
        answer(SEND_SMS, RECEIVE_SMS);
        assertEquals("Step 2 of 5", step());
        assertEquals("Granted", rowText(0, R.id.item_status));
        click(R.id.secondary_button);
        assertTrue(prefs("onboarding").getBoolean("optional_permissions_skipped", false));
        assertEquals("Step 3 of 5", step());
    }

    @Test
    public void deniedShowsRationaleBlockedOffersSettings() {
        open("PERMISSIONS");
        // An empty answer denies everything requested, and with the rationale flag on, the
        // rationale text for missing permissions appears.
        rationale(true);
        click(R.id.next_button);
        answer();
        assertEquals(View.VISIBLE, visibility(R.id.permissions_rationale));
        assertEquals(activity.getString(R.string.permissions_rationale_missing), text(R.id.permissions_rationale));
        assertEquals("Required", rowText(0, R.id.item_status));
        rationale(false);
        // Pause and resume re-check with the rationale flag now false, so the row reads Blocked
        // and the next button opens this package's details page in system settings.
        controller.pause().resume();
        assertEquals("Blocked", rowText(0, R.id.item_status));
        assertEquals(activity.getString(R.string.permissions_rationale_blocked), text(R.id.permissions_rationale));
        assertEquals("Open app settings", text(R.id.next_button));
        click(R.id.next_button);
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void batteryStep() {
        open("BATTERY");
        // Without an exemption the power manager reports the app as optimized. Next then requests
        // the exemption, and the second button opens app details.
        assertEquals(activity.getString(R.string.battery_status_optimized), text(R.id.battery_status_text));
        click(R.id.next_button);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started().getAction());
        click(R.id.battery_settings_button);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        // Skipping records battery_step_skipped and moves on to pairing.
        click(R.id.battery_skip_button);
        assertTrue(prefs("onboarding").getBoolean("battery_step_skipped", false));
        assertEquals("Step 4 of 5", step());
        open("BATTERY");
        // The exemption is granted outside the activity and picked up on resume: the skip button
        // is gone and next simply advances.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        controller.pause().resume();
        assertEquals(activity.getString(R.string.battery_status_exempt), text(R.id.battery_status_text));
        assertEquals(View.GONE, visibility(R.id.battery_skip_button));
        click(R.id.next_button);
        assertEquals("Step 4 of 5", step());
    }

    @Test
    public void pairFormValidatesThenSaves() { // then CONNECT, with permissions missing, leads back to them
        open("PAIR");
        TextInputLayout urlLayout = activity.findViewById(R.id.server_url_layout);
        TextView url = activity.findViewById(R.id.server_url_input);
        click(R.id.pair_options_button);
        assertEquals(View.VISIBLE, visibility(R.id.pair_options_section));
        // An empty form fails on the URL first. Each attempt below fixes one problem, and the next
        // error appears.
        click(R.id.pair_button);
        assertEquals("Server URL is required", urlLayout.getError().toString());
        // Plain http is rejected, and so is a URL that carries user info.
        url.setText("http://gw.example.com");
        click(R.id.pair_button);
        assertEquals("Only https:// or wss:// server URLs are allowed", urlLayout.getError().toString());
        url.setText("https://user:pw@gw.example.com");
        click(R.id.pair_button);
        assertEquals("Server URL must not contain credentials", urlLayout.getError().toString());
        url.setText("gw.example.com:8443/");
        click(R.id.pair_button);
        assertEquals("API key is required", ((TextInputLayout) activity.findViewById(R.id.api_key_layout)).getError().toString());
        ((TextView) activity.findViewById(R.id.api_key_input)).setText(" k1 ");
        TextView device = activity.findViewById(R.id.device_name_input);
        device.setText("Phone A");
        // Done on the device name field submits the form like the pair button. The key's
        // surrounding spaces are trimmed before it is saved.
        device.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        SharedPreferences config = prefs("gateway_config");
        assertEquals("https://gw.example.com:8443", config.getString("server_url", null));
        assertEquals("k1", config.getString("api_key", null));
        assertEquals("Phone A", config.getString("device_name", null));
        assertTrue(config.getBoolean("is_configured", false));
        assertEquals("Step 5 of 5", step());
        // The review line joins the device name with the host and port, without the scheme.
        assertEquals("Phone A · gw.example.com:8443", text(R.id.connect_review));
        assertEquals(activity.getString(R.string.connect_permissions_missing), text(R.id.connect_message));
        // With SMS permissions still missing, next on the connect step goes back to step 2 instead
        // of connecting.
        click(R.id.next_button);
        assertEquals("Step 2 of 5", step());
    }

    @Test
    public void scannedPairingTextFillsPairing() {
        open("PAIR");
        // The pair title is hidden while the scanner is open and is visible again once the scan is
        // cancelled.
        click(R.id.scan_button);
        assertEquals(View.GONE, visibility(R.id.pair_title));
        // The scanner is started for a result, restricted to QR codes, with no beep, orientation
        // unlocked and the prompt taken from resources.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QrScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.pair_scan_prompt), scan.intent.getStringExtra("PROMPT_MESSAGE"));
        assertEquals("QR_CODE", scan.intent.getStringExtra("SCAN_FORMATS"));
        assertFalse(scan.intent.getBooleanExtra("BEEP_ENABLED", true));
        assertFalse(scan.intent.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true));
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.pair_title));
        click(R.id.scan_button);
        scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT",
                "smsgw://pair?url=https%3A%2F%2F127.0.0.1%3A8443&key=k%2B1&name=Desk+phone&phone=%2B355691234567"));
        idle();
        SharedPreferences config = prefs("gateway_config");
        assertEquals("https://127.0.0.1:8443", config.getString("server_url", null));
        assertEquals("k+1", config.getString("api_key", null));
        assertEquals("Desk phone", config.getString("device_name", null));
        assertEquals("+355691234567", config.getString("phone_number", null));
        assertEquals("Step 5 of 5", step());
    }

    @Test
    public void connectStartsServiceGoesStaleThenFinishes() throws Exception {
        pairedWithStub("test-key");
        open("CONNECT");
        // Opening the connect step sets gateway_enabled and starts the service itself; the test
        // runs that started service by hand further down.
        assertTrue(prefs("sms_gateway_prefs").getBoolean("gateway_enabled", false));
        assertEquals(activity.getString(R.string.connect_title_waiting), text(R.id.connect_title));
        // After 15.2 seconds on the clock with no change of state, the step shows its stale
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15_200));
        assertEquals(activity.getString(R.string.connect_stale), text(R.id.connect_message));
        controller.pause().stop(); // the user leaves the app while it connects
        runStartedService();
        await("connected", () -> SmsGatewayService.stateHolder.state.getValue() == ConnectedState.INSTANCE);
        // A CONNECTED state reached while the activity was stopped must be shown once it is
        // started again.
        controller.start().resume();
        idle();
        assertEquals("Connected", text(R.id.connect_title));
        click(R.id.next_button);
        assertTrue(prefs("onboarding").getBoolean("onboarding_completed", false));
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is opened in a new task that replaces the existing one,
        // onboarding_completed is stored, and onboarding finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureOffersEditAndRetry() throws Exception {
        pairedWithStub("wrong-key");
        open("CONNECT");
        runStartedService();
        // The wrong key makes the real service report AUTH_FAILED, which this step shows as "API
        // key rejected".
        await("auth failure", () -> text(R.id.connect_title).equals("API key rejected"));
        // Retry clears gateway_enabled and stops the service at once. Within the 400 ms that
        // idleFor then advances, it sets the flag again and starts the service.
        click(R.id.secondary_button);
        assertFalse(prefs("sms_gateway_prefs").getBoolean("gateway_enabled", true));
        assertEquals(SmsGatewayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(prefs("sms_gateway_prefs").getBoolean("gateway_enabled", false));
        assertEquals(SmsGatewayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Next on a failure goes back to the pair step, so the settings can be edited.
        click(R.id.next_button);
        assertEquals("Step 4 of 5", step());
        service.destroy(); // its reconnects would overwrite the state set below
        service = null;
        // With CONNECTING pushed directly, the connect step shows its connecting title, and next
        // still returns to pairing.
        state(ConnectingState.INSTANCE);
        open("CONNECT");
        assertEquals(activity.getString(R.string.connect_title_connecting), text(R.id.connect_title));
        click(R.id.next_button);
        assertEquals("Step 4 of 5", step());
    }

    @Test
    public void backWalksStepsAndCloses() {
        open("BATTERY");
        // Back walks from battery to permissions, then to welcome, and back on the welcome step
        // finishes the activity.
        click(R.id.back_button);
        assertEquals("Step 2 of 5", step());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Step 1 of 5", step());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        paired();
        open("PAIR");
        // A saved pairing prefills the URL field, and back from an activity opened directly at
        // PAIR finishes it instead of walking back through earlier steps.
        assertEquals("gw.example.com:8443", text(R.id.server_url_input).replace("https://", ""));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
