/*
 * Runs one fixed onboarding action per click, picked by the action byte given at construction, so
 * one class backs every button. Cases that record a choice write a boolean through the activity's
 * uiPrefs editor with apply, which updates memory at once and saves in the background. Only after
 * that do they ask the activity to change step.
 */
package unnamed;

import al.maxtravel.smsgateway.MainActivity;
import al.maxtravel.smsgateway.R;
import al.maxtravel.smsgateway.service.SmsGatewayService;
import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;
import al.maxtravel.smsgateway.ui.onboarding.QrScanActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Button handlers of OnboardingActivity. The {@link #action} tag selects the
 * action: saving a skip flag, moving to or re-showing an OnboardingStep,
 * starting a QR scan, finishing onboarding, or turning the gateway off.
 */
public final class OnboardingClickListener implements View.OnClickListener {
	/**
	 * Set once, so each listener always performs the same action.
	 */
	public final byte action;
	/**
	 * Supplies the prefs, launcher, bindings and step methods that every case calls.
	 */
	public final OnboardingActivity activity;
	public OnboardingClickListener(OnboardingActivity activity, byte action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
		case 0: {
			// Mark the welcome page as seen and move on
			final SharedPreferences.Editor skipEd = activity.uiPrefs.sharedPreferences.edit();
			skipEd.putBoolean("welcome_seen", true);
			skipEd.apply();
			activity.advanceTo(OnboardingStep.WELCOME);
			return;
		}
		case 1: {
			// Start a QR code scan
			final OnboardingPairStepBinding fb = activity.pairFormBinding;
			// The hint is hidden only if the pair form binding exists; with a null binding the
			// scan still starts.
			if (fb != null) fb.hintView.setVisibility(View.GONE);
			final ScanOptions options = new ScanOptions();
			options.formats = Arrays.asList("QR_CODE");
			final String prompt = activity.getString(R.string.pair_scan_prompt);
			final HashMap extras = options.extras;
			// A null resource string leaves PROMPT_MESSAGE out of extras rather than storing null.
			if (prompt != null) extras.put("PROMPT_MESSAGE", prompt);
			// With these two extras the scan runs without a beep and the capture screen may
			// rotate.
			extras.put("BEEP_ENABLED", Boolean.FALSE);
			extras.put("SCAN_ORIENTATION_LOCKED", Boolean.FALSE);
			// QrScanActivity serves as the capture screen, and scanLauncher starts the scan
			// with these options.
			options.captureActivity = QrScanActivity.class;
			activity.scanLauncher.launch(options);
			return;
		}
		case 2:
			// Cases 2 and 13 both open settings through SqlExecutor, with the activity as context.
			SqlExecutor.openSettings(activity);
			return;
		case 3:
			SqlExecutor.openBatterySettings(activity);
			return;
		case 4: {
			// Skip the battery step
			// Same advance as case 5, preceded by saving battery_step_skipped.
			final SharedPreferences.Editor skipEd2 = activity.uiPrefs.sharedPreferences.edit();
			skipEd2.putBoolean("battery_step_skipped", true);
			skipEd2.apply();
			activity.advanceTo(OnboardingStep.BATTERY);
			return;
		}
		case 5:
			activity.advanceTo(OnboardingStep.BATTERY);
			return;
		case 6:
			// Finish onboarding and open the main screen in a fresh task
			final SharedPreferences.Editor edit = activity.uiPrefs.sharedPreferences.edit();
			edit.putBoolean("onboarding_completed", true);
			edit.apply();
			// NEW_TASK with CLEAR_TASK discards the current task, so Back from MainActivity cannot
			// reach onboarding; finish also ends this activity.
			final Intent startIntent = new Intent(activity, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(startIntent);
			activity.finish();
			return;
		case 7:
			activity.showStep(OnboardingStep.PAIR);
			return;
		case 8:
			// Disable the gateway, stop its service, then run the follow-up task on the lifecycle scope
			// Writes to the sms_gateway_prefs file, not uiPrefs, so gateway_enabled is stored
			// apart from the onboarding flags.
			final SharedPreferences.Editor disableEd = activity
				.getSharedPreferences("sms_gateway_prefs", Context.MODE_PRIVATE)
				.edit();
			disableEd.putBoolean("gateway_enabled", false);
			disableEd.apply();
			activity.stopService(new Intent(activity, SmsGatewayService.class));
			// The flag is saved and the service stopped before GatewayEnabler, built with tag 2,
			// is launched on the activity's lifecycle scope.
			CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, new GatewayEnabler(activity, (byte)2), 3);
			return;
		case 9:
			// Cases 7, 9 and 10 all re-show the PAIR step.
			activity.showStep(OnboardingStep.PAIR);
			return;
		case 10:
			activity.showStep(OnboardingStep.PAIR);
			return;
		case 11:
			activity.advanceTo(OnboardingStep.PERMISSIONS);
			return;
		case 12: {
			// Skip the optional permissions
			final SharedPreferences.Editor skipEd3 = activity.uiPrefs.sharedPreferences.edit();
			skipEd3.putBoolean("optional_permissions_skipped", true);
			skipEd3.apply();
			activity.advanceTo(OnboardingStep.PERMISSIONS);
			return;
		}
		case 13:
			SqlExecutor.openSettings(activity);
			return;
		case 14:
			activity.showStep(OnboardingStep.PERMISSIONS);
			return;
		// Any action outside 0 to 14, negatives included, goes back.
		default:
			activity.goBack();
			return;
		}
	}
}
