/*
 * Runs a multi-step setup screen that takes the device through a welcome page, permission grants,
 * the battery-optimization exemption, server pairing and a first connection to the gateway
 * service. onCreate picks the starting step: saved state first, then a start_at intent extra, then
 * the first incomplete step reported by getSetupState. Every move between steps goes through
 * showStep, which inflates that step's layout into the shared content container and wires its
 * buttons to listener objects built with this activity. Two preference stores are kept apart:
 * prefs holds the pairing configuration that saveConfig writes, and uiPrefs holds onboarding flags
 * and permission request history. The connect step starts the foreground service if its state
 * holder reports it stopped, and keeps connectingViews so refreshConnectStatus and
 * updateConnectionCard can redraw the status card from that holder's current state.
 */
package al.maxtravel.smsgateway.ui.onboarding;

import al.maxtravel.smsgateway.R;
import al.maxtravel.smsgateway.service.SmsGatewayService;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.jvm.internal.Intrinsics;

import unnamed.StateFlowHolder;
import unnamed.ActionClickListener;
import unnamed.Logger;
import unnamed.MultiStepSuspendLambda;
import unnamed.ThemeHelper;
import unnamed.PermissionItem;
import unnamed.PermissionRegistry;
import unnamed.CoroutineUtils;
import unnamed.ErrorUrlResult;
import unnamed.OnboardingContainerBinding;
import unnamed.ValidUrlResult;
import unnamed.CoroutineLauncher;
import unnamed.ServerUrlValidator;
import unnamed.StatusColors;
import unnamed.OnboardingBackCallback;
import unnamed.ResultContract;
import unnamed.ResultCallback;
import unnamed.FormClickListener;
import unnamed.Prefs;
import unnamed.Severity;
import unnamed.NotificationFormatter;
import unnamed.ConnectedState;
import unnamed.OnboardingClickListener;
import unnamed.EditorActionListener;
import unnamed.ViewFinder;
import unnamed.OnboardingPairStepBinding;
import unnamed.PermissionItemClickListener;
import unnamed.StringUtils;
import unnamed.CursorUtils;
import unnamed.PermissionListClickListener;
import unnamed.ReconnectingState;
import unnamed.GatewayEnabler;
import unnamed.OnboardingConnectStepBinding;
import unnamed.SetupState;
import unnamed.ConnectingState;
import unnamed.OnboardingStep;
import unnamed.StoppedState;
import unnamed.CoroutineResults;
import unnamed.NotificationState;

public final class OnboardingActivity extends AppCompatActivity {
    /**
     * prefs holds the pairing configuration. saveConfig writes server_url, api_key, device_name,
     * phone_number and is_configured to its preferences, and isConfigured, getServerUrl and
     * getDeviceName are the reads used here.
     */
    public Prefs prefs;
    /**
     * uiPrefs holds onboarding progress instead: welcome_seen and the two skip flags read by
     * getSetupState, plus whatever markRequested records. isBlocked is given this same store.
     */
    public Prefs uiPrefs;
    /**
     * Set once in onCreate. When true, goBack closes the activity from PAIR instead of showing the
     * step before it.
     */
    public boolean editingPairing;
    /**
     * Non-null only while the connect step is on screen with every required permission held.
     * showStep clears it on every call, so refreshConnectStatus stops drawing into a card that has
     * been removed.
     */
    public OnboardingConnectStepBinding connectingViews;
    /**
     * elapsedRealtime value taken when the connect card is built. That clock is monotonic, so
     * wall-clock changes cannot shorten or stretch the 15-second stale window in
     * refreshConnectStatus.
     */
    public long connectStartedAt;
    /**
     * When true, the permission step shows the rationale text while a required permission is still
     * missing, even if none of them is blocked.
     */
    public boolean permissionRequestDenied;
    /**
     * Latest pair form binding. It is replaced only when the PAIR layout is inflated again, so it
     * can still point at a removed form after another step is shown.
     */
    public OnboardingPairStepBinding pairFormBinding;
    public OnboardingContainerBinding binding;
    /**
     * Starts at WELCOME so the first showStep compares against a real value. An empty content
     * container also counts as a reason to animate, so the first screen fades in even when it is
     * WELCOME.
     */
    public OnboardingStep currentStep = OnboardingStep.WELCOME;
    public final ActivityResultLauncher<Object> permissionLauncher;
    public final ActivityResultLauncher<Object> scanLauncher;

    public OnboardingActivity() {
        // Both launchers are registered while the activity is being constructed, because the
        // Activity Result registry only accepts registrations before the lifecycle reaches
        // STARTED. Each gets a distinct key from the shared request-code counter, so the two never
        // collide. requestPermissions launches permissionLauncher with an array of permission
        // names.
        permissionLauncher = registerForActivityResult(
                new ResultContract((byte) 0), new ResultCallback(this, (byte) 0));
        scanLauncher = registerForActivityResult(
                new ResultContract((byte) 3), new ResultCallback(this, (byte) 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any layout is inflated, so whatever it sets on the
        // activity is already in place when the views are built.
        ThemeHelper.applyTheme(this);
        NotificationFormatter.prepareWindow(this);
        super.onCreate(savedInstanceState);
        // Inflated without a parent and attached later through setContentView. Each required child
        // is looked up in turn, and onCreate stops at the first missing one, before the binding,
        // the preferences or any step exist.
        View root = getLayoutInflater().inflate(R.layout.activity_onboarding, null, false);
        MaterialButton backButton = (MaterialButton) ViewFinder.findChildViewById(root, R.id.back_button);
        if (backButton == null) {
            Logger.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.back_button)));
            return;
        }
        LinearProgressIndicator progress = (LinearProgressIndicator) ViewFinder.findChildViewById(root, R.id.step_progress);
        if (progress == null) {
            Logger.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.step_progress)));
            return;
        }
        LinearLayout rootLayout = (LinearLayout) root;
        FrameLayout contentContainer = (FrameLayout) ViewFinder.findChildViewById(root, R.id.step_container);
        if (contentContainer == null) {
            Logger.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.step_container)));
            return;
        }
        TextView stepText = (TextView) ViewFinder.findChildViewById(root, R.id.step_text);
        if (stepText == null) {
            Logger.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.step_text)));
            return;
        }
        // The binding is built only after all four children were found, so showStep can use its
        // fields without null checks.
        binding = new OnboardingContainerBinding(backButton, progress, rootLayout, contentContainer, stepText);
        setContentView(rootLayout);
        // Both stores must exist before showStep or getSetupState runs, since each of them reads
        // prefs and uiPrefs.
        prefs = new Prefs(this, (byte) 0);
        uiPrefs = new Prefs(this, (byte) 1);
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout, new Logger((byte) 25));

        // valueOf throws on a name that is not a step. The catch turns that into null, so an
        // unknown start_at extra is ignored and the screen does not crash.
        String startStepName = getIntent().getStringExtra("start_at");
        OnboardingStep requested = null;
        if (startStepName != null) {
            try {
                requested = OnboardingStep.valueOf(startStepName);
            } catch (Throwable e) {
                requested = null;
            }
        }
        // True only when the caller asked to open at PAIR and a configuration is already stored,
        // which means an existing pairing is being edited.
        editingPairing = requested == OnboardingStep.PAIR && prefs.isConfigured();

        // A saved step name exists only after recreation, for example a rotation. It is parsed
        // with the same forgiving valueOf as the intent extra.
        String savedStep = savedInstanceState != null ? savedInstanceState.getString("step") : null;
        OnboardingStep restoredStep = null;
        if (savedStep != null) {
            try {
                restoredStep = OnboardingStep.valueOf(savedStep);
            } catch (Throwable e) {
                restoredStep = null;
            }
        }

        binding.backButton.setOnClickListener(new OnboardingClickListener(this, (byte) 15));
        // addCallback with this activity as owner ties the callback to the activity's lifecycle,
        // so the dispatcher drops it once the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnboardingBackCallback(this));

        // Priority is saved step, then the requested step, then the first incomplete check.
        // Example: welcome seen, all permissions granted or skipped, battery exemption missing
        // gives BATTERY. advanceTo uses the same ladder, so both must change together when a step
        // is added.
        OnboardingStep step;
        if (restoredStep != null) {
            step = restoredStep;
        } else if (requested != null) {
            step = requested;
        } else {
            SetupState state = getSetupState();
            if (!state.welcomeSeen) {
                step = OnboardingStep.WELCOME;
            } else if (!state.requiredGranted || !state.optionalGranted) {
                step = OnboardingStep.PERMISSIONS;
            } else if (!state.batteryOk) {
                step = OnboardingStep.BATTERY;
            } else if (!state.paired) {
                step = OnboardingStep.PAIR;
            } else {
                step = OnboardingStep.CONNECT;
            }
        }
        showStep(step);

        // Launched only after the first step has been shown, so currentStep, the binding and both
        // preference stores are already set.
        CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(this), null, new GatewayEnabler(this, (byte) 1), 3);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-evaluate the permission and battery steps when the activity comes back to the foreground.
        if (currentStep == OnboardingStep.PERMISSIONS || currentStep == OnboardingStep.BATTERY) {
            // The step is unchanged and the container has content, so showStep rebuilds rows and
            // buttons from fresh grant and battery checks without the fade-in.
            showStep(currentStep);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate feeds this name back into valueOf. Renaming a step therefore makes older saved
        // state fall back to the intent extra or to the computed step.
        outState.putString("step", currentStep.name());
    }

    /**
     * Rebuilds the whole content area for a step: header text and progress first, then a fresh
     * inflation of the step layout, then a swap into the container. If a required view is missing,
     * the method returns after currentStep and the header are already updated, and the previous
     * step's views stay in the container.
     */
    public final void showStep(OnboardingStep step) {
        // Computed before currentStep changes. A new step, or an empty container on the first
        // call, fades in. A same-step refresh, such as the one from onResume, swaps views without
        // the fade.
        boolean animate = step != currentStep || binding.contentContainer.getChildCount() == 0;
        currentStep = step;
        // Cleared for every step. Only the connect branch sets it again, and only when the
        // required permissions are held.
        connectingViews = null;

        // The ordinal is used as a position in STEPS here and in goBack and advanceTo, so the enum
        // and the list must stay in the same order. Example with five entries: ordinal 2 shows 3
        // of 5 and sets the bar to 3 of 5.
        int total = OnboardingStep.STEPS.size();
        binding.stepText.setText(getString(R.string.onboarding_step_counter, step.ordinal() + 1, total));
        binding.progress.setMax(total);
        binding.progress.setProgressCompat(step.ordinal() + 1, true);
        // INVISIBLE keeps the button's space in the header, so the layout does not shift when
        // leaving WELCOME.
        binding.backButton.setVisibility(step == OnboardingStep.WELCOME ? View.INVISIBLE : View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup container = binding.contentContainer;
        View content;
        switch (step) {
            case WELCOME: {
                View stepView = inflater.inflate(R.layout.onboarding_step_welcome, container, false);
                MaterialButton startButton = (MaterialButton) ViewFinder.findChildViewById(stepView, R.id.start_button);
                if (startButton == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.start_button)));
                    return;
                }
                startButton.setOnClickListener(new OnboardingClickListener(this, (byte) 0));
                content = (ScrollView) stepView;
                break;
            }
            case PERMISSIONS: {
                View stepView = inflater.inflate(R.layout.onboarding_step_permissions, container, false);
                MaterialButton nextButton = (MaterialButton) ViewFinder.findChildViewById(stepView, R.id.next_button);
                if (nextButton == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.next_button)));
                    return;
                }
                MaterialButton skipButton = (MaterialButton) ViewFinder.findChildViewById(stepView, R.id.secondary_button);
                if (skipButton == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.secondary_button)));
                    return;
                }
                LinearLayout permissionList = (LinearLayout) ViewFinder.findChildViewById(stepView, R.id.permission_list);
                if (permissionList == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.permission_list)));
                    return;
                }
                TextView rationale = (TextView) ViewFinder.findChildViewById(stepView, R.id.permissions_rationale);
                if (rationale == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.permissions_rationale)));
                    return;
                }
                content = (ScrollView) stepView;
                // One row per entry from stepPermissions. Rows are recreated on every call, so
                // their status always reflects the grants read at that moment.
                for (PermissionItem item : PermissionRegistry.stepPermissions()) {
                    View row = getLayoutInflater().inflate(R.layout.item_permission, permissionList, false);
                    permissionList.addView(row);
                    MaterialButton permissionButton = (MaterialButton) ViewFinder.findChildViewById(row, R.id.item_action_button);
                    if (permissionButton == null) {
                        Logger.fail("Missing required view with ID: ".concat(row.getResources().getResourceName(R.id.item_action_button)));
                        return;
                    }
                    ImageView permissionIcon = (ImageView) ViewFinder.findChildViewById(row, R.id.item_icon);
                    if (permissionIcon == null) {
                        Logger.fail("Missing required view with ID: ".concat(row.getResources().getResourceName(R.id.item_icon)));
                        return;
                    }
                    TextView permissionDesc = (TextView) ViewFinder.findChildViewById(row, R.id.item_description);
                    if (permissionDesc == null) {
                        Logger.fail("Missing required view with ID: ".concat(row.getResources().getResourceName(R.id.item_description)));
                        return;
                    }
                    TextView permissionStatus = (TextView) ViewFinder.findChildViewById(row, R.id.item_status);
                    if (permissionStatus == null) {
                        Logger.fail("Missing required view with ID: ".concat(row.getResources().getResourceName(R.id.item_status)));
                        return;
                    }
                    TextView permissionName = (TextView) ViewFinder.findChildViewById(row, R.id.item_headline);
                    if (permissionName == null) {
                        Logger.fail("Missing required view with ID: ".concat(row.getResources().getResourceName(R.id.item_headline)));
                        return;
                    }
                    permissionIcon.setImageResource(item.iconRes);
                    permissionName.setText(item.labelRes);
                    permissionDesc.setText(item.descriptionRes);
                    // Both flags are read once per row. The label, color, button and listener
                    // below all use these same two values.
                    boolean granted = item.isGranted(this);
                    boolean blocked = item.isBlocked(this, uiPrefs);
                    // Text priority is granted, then blocked, then required-but-missing, then
                    // optional-but-missing. A blocked required permission shows the blocked text,
                    // not the required one.
                    permissionStatus.setText(granted ? R.string.permission_status_granted
                            : blocked ? R.string.permission_status_blocked
                            : item.isRequired ? R.string.permission_status_required : R.string.permission_status_optional);
                    // Granted gives SUCCESS, and an optional permission that is neither granted
                    // nor blocked gives NEUTRAL. Everything else gives ERROR. Example: a missing
                    // required permission is ERROR even when not blocked, and a blocked optional
                    // one is ERROR too.
                    Severity severity = granted ? Severity.SUCCESS
                            : !blocked && !item.isRequired ? Severity.NEUTRAL : Severity.ERROR;
                    // SUCCESS takes a fixed color resource, ERROR resolves a theme attribute on the
                    // status view, and any other severity reuses the description's current text
                    // color.
                    permissionStatus.setTextColor(severity != Severity.SUCCESS
                            ? severity != Severity.ERROR ? permissionDesc.getCurrentTextColor()
                            : CoroutineResults.resolveColor(permissionStatus, R.attr.colorError)
                            : getColor(R.color.status_granted));
                    // The action button appears only while the permission is not granted.
                    permissionButton.setVisibility(!granted ? View.VISIBLE : View.GONE);
                    // The label depends on blocked, and the same blocked value is handed to the
                    // row's listener. A grant changed in system settings shows up only on the next
                    // rebuild, such as the one from onResume.
                    permissionButton.setText(blocked ? R.string.action_open_settings : R.string.action_grant);
                    // Joins the button text with the permission label, so accessibility services
                    // announce which permission the button acts on.
                    permissionButton.setContentDescription(permissionButton.getText() + " " + getString(item.labelRes));
                    permissionButton.setOnClickListener(new PermissionItemClickListener(blocked, this, item));
                }
                // Missing lists are built fresh from the registry rather than from the rows above.
                // A permission appears in them only while isGranted returns false.
                ArrayList<PermissionItem> missingRequired = PermissionRegistry.requiredPermissions().stream()
                        .filter(p -> !p.isGranted(this)).collect(Collectors.toCollection(ArrayList::new));
                // anyBlocked looks only at missing required permissions. A blocked optional
                // permission never switches the next button to its blocked form.
                boolean anyBlocked = missingRequired.stream().anyMatch(p -> p.isBlocked(this, uiPrefs));
                ArrayList<PermissionItem> missingOptional = PermissionRegistry.optionalPermissions().stream()
                        .filter(p -> !p.isGranted(this)).collect(Collectors.toCollection(ArrayList::new));
                // Four cases. With nothing missing, next simply moves on. With only optional
                // permissions missing, next asks for them and a skip button appears. With a
                // blocked required permission, next gets its own action. Otherwise next requests
                // the missing required and optional lists together.
                if (missingRequired.isEmpty() && missingOptional.isEmpty()) {
                    nextButton.setText(R.string.action_continue);
                    nextButton.setOnClickListener(new OnboardingClickListener(this, (byte) 11));
                } else if (missingRequired.isEmpty()) {
                    nextButton.setText(R.string.permissions_grant);
                    nextButton.setOnClickListener(new ActionClickListener(this, missingOptional, (byte) 4));
                    skipButton.setVisibility(View.VISIBLE);
                    skipButton.setOnClickListener(new OnboardingClickListener(this, (byte) 12));
                } else if (anyBlocked) {
                    nextButton.setText(R.string.action_open_app_settings);
                    nextButton.setOnClickListener(new OnboardingClickListener(this, (byte) 13));
                } else {
                    nextButton.setText(R.string.permissions_grant);
                    nextButton.setOnClickListener(new PermissionListClickListener(this, missingRequired, missingOptional));
                }
                // The rationale appears only while a required permission is still missing, and its
                // text depends on whether one of them is blocked.
                if (!missingRequired.isEmpty() && (permissionRequestDenied || anyBlocked)) {
                    rationale.setVisibility(View.VISIBLE);
                    rationale.setText(anyBlocked ? R.string.permissions_rationale_blocked : R.string.permissions_rationale_missing);
                }
                break;
            }
            case BATTERY: {
                View stepView = inflater.inflate(R.layout.onboarding_step_battery, container, false);
                MaterialButton fixButton = (MaterialButton) ViewFinder.findChildViewById(stepView, R.id.battery_settings_button);
                if (fixButton == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.battery_settings_button)));
                    return;
                }
                MaterialButton nextButton = (MaterialButton) ViewFinder.findChildViewById(stepView, R.id.next_button);
                if (nextButton == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.next_button)));
                    return;
                }
                MaterialButton skipButton = (MaterialButton) ViewFinder.findChildViewById(stepView, R.id.battery_skip_button);
                if (skipButton == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.battery_skip_button)));
                    return;
                }
                MaterialCardView batteryCard = (MaterialCardView) ViewFinder.findChildViewById(stepView, R.id.battery_card);
                if (batteryCard == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.battery_card)));
                    return;
                }
                TextView batteryStatus = (TextView) ViewFinder.findChildViewById(stepView, R.id.battery_status_text);
                if (batteryStatus == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.battery_status_text)));
                    return;
                }
                // If no PowerManager is returned, optimized stays false and the step shows the
                // success state, matching getSetupState, which treats a null manager as batteryOk.
                PowerManager pm = getSystemService(PowerManager.class);
                boolean optimized = pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName());
                // One severity drives the card background, the text color and the icon tint, so
                // all three change together.
                StatusColors statusColors = CursorUtils.statusColors(this, optimized ? Severity.WARNING : Severity.SUCCESS);
                int fg = statusColors.foreground;
                batteryCard.setCardBackgroundColor(statusColors.background);
                batteryStatus.setTextColor(fg);
                batteryStatus.setText(optimized ? R.string.battery_status_optimized : R.string.battery_status_exempt);
                batteryStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        optimized ? R.drawable.ic_battery_warning : R.drawable.ic_state_success, 0, 0, 0);
                batteryStatus.setCompoundDrawableTintList(ColorStateList.valueOf(fg));
                // The fix button is wired in both states, so the exemption screen can be opened
                // even when it is already granted.
                fixButton.setOnClickListener(new OnboardingClickListener(this, (byte) 2));
                // While optimization is active, next and skip are separate actions. Once exempt,
                // skip is hidden and next uses the plain continue label.
                if (optimized) {
                    nextButton.setText(R.string.battery_allow);
                    nextButton.setOnClickListener(new OnboardingClickListener(this, (byte) 3));
                    skipButton.setVisibility(View.VISIBLE);
                    skipButton.setOnClickListener(new OnboardingClickListener(this, (byte) 4));
                } else {
                    nextButton.setText(R.string.action_continue);
                    nextButton.setOnClickListener(new OnboardingClickListener(this, (byte) 5));
                    skipButton.setVisibility(View.GONE);
                }
                content = (ScrollView) stepView;
                break;
            }
            case PAIR: {
                // Keep the existing form (and what was typed into it) when the step is only refreshed.
                if (!animate) {
                    return;
                }
                // pairFormBinding is replaced with the new form, and the server URL and device
                // name are prefilled from prefs. Returning to PAIR from another step therefore
                // shows the stored values, not what was typed before leaving.
                View stepView = inflater.inflate(R.layout.onboarding_step_pair, container, false);
                MaterialButton pairButton = (MaterialButton) ViewFinder.findChildViewById(stepView, R.id.pair_button);
                if (pairButton == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.pair_button)));
                    return;
                }
                MaterialButton optionsButton = (MaterialButton) ViewFinder.findChildViewById(stepView, R.id.pair_options_button);
                if (optionsButton == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.pair_options_button)));
                    return;
                }
                MaterialButton scanButton = (MaterialButton) ViewFinder.findChildViewById(stepView, R.id.scan_button);
                if (scanButton == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.scan_button)));
                    return;
                }
                TextInputEditText apiKeyInput = (TextInputEditText) ViewFinder.findChildViewById(stepView, R.id.api_key_input);
                if (apiKeyInput == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.api_key_input)));
                    return;
                }
                TextInputEditText deviceNameInput = (TextInputEditText) ViewFinder.findChildViewById(stepView, R.id.device_name_input);
                if (deviceNameInput == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.device_name_input)));
                    return;
                }
                TextInputEditText serverUrlInput = (TextInputEditText) ViewFinder.findChildViewById(stepView, R.id.server_url_input);
                if (serverUrlInput == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.server_url_input)));
                    return;
                }
                LinearLayout optionsLayout = (LinearLayout) ViewFinder.findChildViewById(stepView, R.id.pair_options_section);
                if (optionsLayout == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.pair_options_section)));
                    return;
                }
                TextInputLayout apiKeyLayout = (TextInputLayout) ViewFinder.findChildViewById(stepView, R.id.api_key_layout);
                if (apiKeyLayout == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.api_key_layout)));
                    return;
                }
                if (ViewFinder.findChildViewById(stepView, R.id.device_name_layout) == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.device_name_layout)));
                    return;
                }
                TextInputLayout serverUrlLayout = (TextInputLayout) ViewFinder.findChildViewById(stepView, R.id.server_url_layout);
                if (serverUrlLayout == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.server_url_layout)));
                    return;
                }
                TextView pairHint = (TextView) ViewFinder.findChildViewById(stepView, R.id.pair_title);
                if (pairHint == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.pair_title)));
                    return;
                }
                ScrollView pairRoot = (ScrollView) stepView;
                OnboardingPairStepBinding stepBinding = new OnboardingPairStepBinding(pairRoot, pairButton, optionsButton,
                        scanButton, apiKeyInput, deviceNameInput, serverUrlInput, optionsLayout, apiKeyLayout,
                        serverUrlLayout, pairHint);
                pairFormBinding = stepBinding;
                serverUrlInput.setText(prefs.getServerUrl());
                deviceNameInput.setText(prefs.getDeviceName());
                scanButton.setOnClickListener(new OnboardingClickListener(this, (byte) 1));
                optionsButton.setOnClickListener(new FormClickListener(stepBinding, (byte) 4));
                deviceNameInput.setOnEditorActionListener(new EditorActionListener(this, stepBinding));
                pairButton.setOnClickListener(new ActionClickListener(this, stepBinding, (byte) 3));
                content = pairRoot;
                break;
            }
            case CONNECT: {
                View stepView = inflater.inflate(R.layout.onboarding_step_connect, container, false);
                MaterialButton primaryButton = (MaterialButton) ViewFinder.findChildViewById(stepView, R.id.next_button);
                if (primaryButton == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.next_button)));
                    return;
                }
                MaterialButton secondaryButton = (MaterialButton) ViewFinder.findChildViewById(stepView, R.id.secondary_button);
                if (secondaryButton == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.secondary_button)));
                    return;
                }
                ImageView statusIcon = (ImageView) ViewFinder.findChildViewById(stepView, R.id.item_icon);
                if (statusIcon == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.item_icon)));
                    return;
                }
                CircularProgressIndicator progress = (CircularProgressIndicator) ViewFinder.findChildViewById(stepView, R.id.connect_progress);
                if (progress == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.connect_progress)));
                    return;
                }
                TextView cardMessageView = (TextView) ViewFinder.findChildViewById(stepView, R.id.connect_message);
                if (cardMessageView == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.connect_message)));
                    return;
                }
                TextView connectReview = (TextView) ViewFinder.findChildViewById(stepView, R.id.connect_review);
                if (connectReview == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.connect_review)));
                    return;
                }
                TextView cardTitleView = (TextView) ViewFinder.findChildViewById(stepView, R.id.connect_title);
                if (cardTitleView == null) {
                    Logger.fail("Missing required view with ID: ".concat(stepView.getResources().getResourceName(R.id.connect_title)));
                    return;
                }
                ScrollView connectRoot = (ScrollView) stepView;
                OnboardingConnectStepBinding stepBinding = new OnboardingConnectStepBinding(connectRoot, primaryButton,
                        secondaryButton, statusIcon, progress, cardMessageView, connectReview, cardTitleView);
                // Prefill the label so the review text always has a real name.
                String device = prefs.getDeviceName();
                if (device.length() == 0) {
                    device = Build.MODEL;
                    if (device == null || StringUtils.isBlank(device)) {
                        device = getString(R.string.default_device_name);
                    }
                }
                // Falls back to the stored string unchanged when there is no host.
                String server = prefs.getServerUrl();
                try {
                    URI uri = new URI(server);
                    String host = uri.getHost();
                    if (host != null && !StringUtils.isBlank(host)) {
                        server = uri.getPort() != -1 ? host + ":" + uri.getPort() : host;
                    }
                } catch (Exception e) {
                    // Not a parseable URI: the stored value is shown as is.
                }
                // The review line pairs the resolved device label with the shortened server, both
                // taken from prefs rather than from the pair form.
                connectReview.setText(getString(R.string.connect_review_line, device, server));
                // Checked again here because the connect step can be reached by a saved or
                // requested step while a permission has since been revoked.
                boolean requiredHeld = PermissionRegistry.requiredPermissions().stream().allMatch(p -> p.isGranted(this));
                StoppedState stopped = StoppedState.INSTANCE;
                // Without the required permissions, the card is drawn once in the stopped state
                // and no polling starts, because connectingViews stays null.
                if (!requiredHeld) {
                    updateConnectionCard(stepBinding, stopped, false);
                    cardMessageView.setText(R.string.connect_permissions_missing);
                    primaryButton.setText(R.string.permissions_grant);
                    primaryButton.setOnClickListener(new OnboardingClickListener(this, (byte) 14));
                    secondaryButton.setVisibility(View.GONE);
                } else {
                    StateFlowHolder holder = SmsGatewayService.stateHolder;
                    // Only a stopped service is started. If it is already running in any other
                    // state, the card simply reflects that state.
                    if (Intrinsics.areEqual(holder.state.getValue(), stopped)) {
                        // The enabled flag is written to the sms_gateway_prefs file before the
                        // service is started.
                        SharedPreferences sharedPreferences = getSharedPreferences("sms_gateway_prefs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("gateway_enabled", true);
                        editor.apply();
                        ContextCompat.startForegroundService(this, new Intent(this, SmsGatewayService.class));
                    }
                    // Set before the first draw and before the coroutine launches, so
                    // refreshConnectStatus finds this card and measures staleness from this
                    // moment.
                    connectingViews = stepBinding;
                    connectStartedAt = SystemClock.elapsedRealtime();
                    // The first draw is never stale. Only a later refreshConnectStatus call, more
                    // than 15 seconds after connectStartedAt, can pass true.
                    updateConnectionCard(stepBinding, holder.state.getValue(), false);
                    CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(this), null,
                            new MultiStepSuspendLambda(this, stepBinding, null, (byte) 4), 3);
                }

                content = connectRoot;
                break;
            }
            default:
                Logger.wtf();
                return;
        }

        // The previous step's view is removed in the same call that adds the new one, so the
        // container always holds exactly one step.
        container.removeAllViews();
        container.addView(content);

        // A 200 ms fade from fully transparent. It is skipped on same-step refreshes, so onResume
        // rebuilds do not flicker.
        if (animate) {
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(200).start();
        }
    }

    /**
     * Moves to the first incomplete step, but never back to or before {@code reached}.
     */
    public final void advanceTo(OnboardingStep reached) {
        // Same ladder as onCreate, giving the first incomplete step.
        SetupState state = getSetupState();
        OnboardingStep need;
        if (!state.welcomeSeen) {
            need = OnboardingStep.WELCOME;
        } else if (!state.requiredGranted || !state.optionalGranted) {
            need = OnboardingStep.PERMISSIONS;
        } else if (!state.batteryOk) {
            need = OnboardingStep.BATTERY;
        } else if (!state.paired) {
            need = OnboardingStep.PAIR;
        } else {
            need = OnboardingStep.CONNECT;
        }
        // Moves to whichever is later: the first incomplete step or the step right after reached.
        // Example: reached has ordinal 1 and only WELCOME is incomplete at ordinal 0, so next is
        // max(0, 2) = 2. A step that is still incomplete but lies behind reached is not revisited.
        int next = Math.max(need.ordinal(), reached.ordinal() + 1);
        // Indexes STEPS by ordinal, so STEPS must list the steps in enum order.
        showStep(OnboardingStep.STEPS.get(next));
    }

    public final void goBack() {
        // Steps back by one position in STEPS.
        int index = currentStep.ordinal();
        // PAIR is skipped only when editingPairing. In every other case any step after the first
        // steps back.
        if (index > 0 && !(editingPairing && currentStep == OnboardingStep.PAIR)) {
            showStep(OnboardingStep.STEPS.get(index - 1));
            return;
        }
        // WELCOME has no previous step, and PAIR is the first step when editing an existing pairing.
        finish();
    }

    public final SetupState getSetupState() {
        // welcome_seen defaults to false, so a fresh install always starts at WELCOME.
        boolean welcomeSeen = uiPrefs.preferences.getBoolean("welcome_seen", false);
        // Required permissions count as done only when every one of them is granted. There is no
        // skip flag for them.
        boolean requiredGranted = PermissionRegistry.requiredPermissions().stream().allMatch(p -> p.isGranted(this));
        // The optional check passes either when the user chose to skip, or when every optional
        // permission is granted. An empty optional list counts as granted, since allMatch returns
        // true on an empty stream.
        boolean optionalGranted = uiPrefs.preferences.getBoolean("optional_permissions_skipped", false)
                || PermissionRegistry.optionalPermissions().stream().allMatch(p -> p.isGranted(this));
        PowerManager pm = getSystemService(PowerManager.class);
        // The battery check passes when skipped, when no PowerManager is available, or when the
        // package is exempt from optimization.
        boolean batteryOk = uiPrefs.preferences.getBoolean("battery_step_skipped", false)
                || (pm == null || pm.isIgnoringBatteryOptimizations(getPackageName()));
        // Paired is whatever isConfigured reports; saveConfig sets is_configured to true.
        boolean paired = prefs.isConfigured();
        return new SetupState(welcomeSeen, requiredGranted, optionalGranted, batteryOk, paired);
    }

    // ---- Connect step ----

    public final void refreshConnectStatus() {
        // Does nothing once another step has been shown, because showStep clears connectingViews.
        OnboardingConnectStepBinding stepBinding = connectingViews;
        if (stepBinding == null) return;
        // Stale once more than 15000 ms have passed since the card was built. Example: built at
        // 100000 and checked at 116000, the difference of 16000 makes it stale. At exactly 15000
        // it is not stale yet.
        boolean stale = SystemClock.elapsedRealtime() - connectStartedAt > 15_000L;
        // Always reads the service's current state value, so a missed change is caught up on the
        // next call.
        NotificationState state = SmsGatewayService.stateHolder.state.getValue();
        updateConnectionCard(stepBinding, state, stale);
    }

    /**
     * Redraws the status card from one service state. The state kind picks a severity color and
     * an icon, then the state itself chooses text and buttons. Both switches end with Logger.wtf
     * and return for an unmatched kind, before any view is touched.
     */
    public final void updateConnectionCard(OnboardingConnectStepBinding stepBinding, NotificationState state, boolean stale) {
        // Computed up front but used only in the waiting message when the card is not stale.
        String compact = NotificationFormatter.compactUrl(prefs.getServerUrl());

        Severity severity;
        // AUTH_FAILED and UNREACHABLE share the error colors, and STOPPED and NOT_CONFIGURED share
        // the neutral ones, but each kind keeps its own icon in the second switch.
        switch (state.kind()) {
            case CONNECTED -> severity = Severity.SUCCESS;
            case CONNECTING -> severity = Severity.INFO;
            case RECONNECTING -> severity = Severity.WARNING;
            case AUTH_FAILED, UNREACHABLE -> severity = Severity.ERROR;
            case STOPPED, NOT_CONFIGURED -> severity = Severity.NEUTRAL;
            default -> {
                Logger.wtf();
                return;
            }
        }

        StatusColors statusColors = CursorUtils.statusColors(this, severity);
        ImageView statusIcon = stepBinding.statusIcon;
        TextView cardMessage = stepBinding.cardMessage;
        TextView cardTitle = stepBinding.cardTitle;
        View progress = stepBinding.progress;
        MaterialButton secondaryButton = stepBinding.secondaryButton;
        MaterialButton primaryButton = stepBinding.primaryButton;

        // The severity background tints the icon's circle and the foreground tints the glyph, so
        // the two colors always come from the same pair.
        statusIcon.setBackgroundTintList(ColorStateList.valueOf(statusColors.background));
        statusIcon.setImageTintList(ColorStateList.valueOf(statusColors.foreground));
        int icon;
        switch (state.kind()) {
            case CONNECTED -> icon = R.drawable.ic_state_success;
            case CONNECTING -> icon = R.drawable.ic_state_info;
            case RECONNECTING -> icon = R.drawable.ic_state_warning;
            case AUTH_FAILED -> icon = R.drawable.ic_state_error;
            case UNREACHABLE -> icon = R.drawable.ic_state_error_alt;
            case STOPPED -> icon = R.drawable.ic_state_stopped;
            case NOT_CONFIGURED -> icon = R.drawable.ic_state_not_configured;
            default -> {
                Logger.wtf();
                return;
            }
        }
        statusIcon.setImageResource(icon);
        // Shown here by default. Every branch except the failure branch hides it again, so only
        // failures offer a second action.
        secondaryButton.setVisibility(View.VISIBLE);

        // A connected state hides the spinner and offers a single action.
        if (state.equals(ConnectedState.INSTANCE)) {
            progress.setVisibility(View.GONE);
            cardTitle.setText(R.string.connect_title_connected);
            cardMessage.setText(R.string.connect_connected_message);
            primaryButton.setText(R.string.connect_finish);
            primaryButton.setOnClickListener(new OnboardingClickListener(this, (byte) 6));
            secondaryButton.setVisibility(View.GONE);
        } else if (state.isFailure()) {
            // A failing state takes its title and message from the formatter and also gets the
            // second button.
            progress.setVisibility(View.GONE);
            cardTitle.setText(NotificationFormatter.statusTitle(this, state));
            cardMessage.setText(NotificationFormatter.statusMessage(this, state, prefs.getServerUrl()));
            primaryButton.setText(R.string.connect_edit_settings);
            primaryButton.setOnClickListener(new OnboardingClickListener(this, (byte) 7));
            secondaryButton.setText(R.string.connect_retry);
            secondaryButton.setOnClickListener(new OnboardingClickListener(this, (byte) 8));
        } else if (!state.equals(ReconnectingState.INSTANCE) && !state.equals(ConnectingState.INSTANCE)) {
            // Any state other than connected, failing, ReconnectingState or ConnectingState lands here.
            // After the stale window, the message switches from the compact-URL text to the stale
            // text.
            progress.setVisibility(View.VISIBLE);
            cardTitle.setText(R.string.connect_title_waiting);
            cardMessage.setText(stale
                    ? getString(R.string.connect_stale)
                    : getString(R.string.connect_waiting_message, compact) + "\n" + getString(R.string.connect_waiting_hint));
            primaryButton.setText(R.string.connect_change_server);
            primaryButton.setOnClickListener(new OnboardingClickListener(this, (byte) 10));
            secondaryButton.setVisibility(View.GONE);
        } else {
            // ReconnectingState and ConnectingState that are not failures share this branch: spinner
            // shown, message from the formatter, one button.
            progress.setVisibility(View.VISIBLE);
            cardTitle.setText(R.string.connect_title_connecting);
            cardMessage.setText(NotificationFormatter.statusMessage(this, state, prefs.getServerUrl()));
            primaryButton.setText(R.string.connect_change_server);
            primaryButton.setOnClickListener(new OnboardingClickListener(this, (byte) 9));
            secondaryButton.setVisibility(View.GONE);
        }
    }

    public final void requestPermissions(List<String> permissions) {
        // An empty list returns before anything is recorded or launched.
        if (permissions.isEmpty()) return;
        // The request is recorded in uiPrefs before the system dialog opens, so the history
        // already includes it when the result callback runs.
        uiPrefs.markRequested(permissions);
        permissionLauncher.launch(permissions.toArray(new String[0]));
    }

    public final void requestUnblockedPermissions(ArrayList<PermissionItem> permissions) {
        // This keeps only items that are not blocked. Example: given two items
        // with one blocked, only the other item's permission names are requested.
        List<PermissionItem> requestableItems = permissions.stream()
                .filter(item -> !item.isBlocked(this, uiPrefs))
                .collect(Collectors.toList());
        // With every item blocked, or with an empty input list, no request can be made, so the
        // app's settings screen is opened instead.
        if (requestableItems.isEmpty()) {
            CoroutineUtils.openAppSettings(this);
            return;
        }
        // One item can contribute several permission names, and all of them go into one request.
        List<String> permissionsToRequest = new ArrayList<>();
        for (PermissionItem item : requestableItems) {
            permissionsToRequest.addAll(item.permissions());
        }
        requestPermissions(permissionsToRequest);
    }

    /**
     * Validates the pair form and saves it. On success, saveConfig moves the screen to CONNECT. On
     * failure, the error shows on the offending field and that field takes focus.
     */
    public final void submitPairing(OnboardingPairStepBinding binding) {
        TextInputLayout serverUrlLayout = binding.serverUrlLayout;
        TextInputEditText apiKeyInput = binding.apiKeyInput;
        // Errors from the previous attempt are cleared first, so only the current problem is
        // shown.
        serverUrlLayout.setError(null);
        TextInputLayout apiKeyLayout = binding.apiKeyLayout;
        apiKeyLayout.setError(null);
        TextInputEditText serverUrlInput = binding.serverUrlInput;
        // The URL is checked before the API key, so a bad URL is reported even when the key is
        // also empty.
        CoroutineResults result = ServerUrlValidator.parseServerUrl(String.valueOf(serverUrlInput.getText()));
        if (result instanceof ValidUrlResult valid) {
            String serverUrl = valid.url;
            // The key is trimmed, so a key made only of spaces counts as empty.
            String apiKey = StringUtils.trim(String.valueOf(apiKeyInput.getText())).toString();
            if (apiKey.isEmpty()) {
                apiKeyLayout.setError(getString(R.string.pair_error_api_key_required));
                apiKeyInput.requestFocus();
                return;
            }
            // A blank device name becomes null, which makes saveConfig fall back to the stored
            // name, the device model or a default string.
            String deviceName = StringUtils.trim(String.valueOf(binding.deviceNameInput.getText())).toString();
            saveConfig(serverUrl, apiKey, deviceName.isEmpty() ? null : deviceName, null);
            return;
        }
        // The validator's message is shown as is on the URL field.
        if (result instanceof ErrorUrlResult error) {
            serverUrlLayout.setError(error.message);
            serverUrlInput.requestFocus();
            return;
        }
        Logger.wtf();
    }

    /**
     * Writes each value with its own apply call, sets is_configured last, clears the stored error
     * and shows CONNECT. A null phone number leaves any earlier stored number unchanged.
     */
    public final void saveConfig(String serverUrl, String apiKey, String requestedDeviceName, String phoneNumber) {
        SharedPreferences.Editor serverEditor = prefs.preferences.edit();
        serverEditor.putString("server_url", serverUrl);
        serverEditor.apply();
        SharedPreferences.Editor apiKeyEditor = prefs.preferences.edit();
        apiKeyEditor.putString("api_key", apiKey);
        apiKeyEditor.apply();
        String deviceName = requestedDeviceName;
        // Fallback chain when no name is given: the stored name if non-empty, then Build.MODEL if
        // non-blank, then a string resource. Example: no stored name on a device with a model
        // string stores the model.
        if (deviceName == null) {
            deviceName = prefs.getDeviceName();
            if (deviceName.length() == 0) {
                deviceName = Build.MODEL;
                if (deviceName == null || StringUtils.isBlank(deviceName)) {
                    deviceName = getString(R.string.default_device_name);
                }
            }
        }
        SharedPreferences.Editor deviceEditor = prefs.preferences.edit();
        deviceEditor.putString("device_name", deviceName);
        deviceEditor.apply();
        if (phoneNumber != null) {
            SharedPreferences.Editor phoneEditor = prefs.preferences.edit();
            phoneEditor.putString("phone_number", phoneNumber);
            phoneEditor.apply();
        }
        // Written after the other keys, so is_configured is set only once the server, key and
        // device name are in place.
        SharedPreferences.Editor configuredEditor = prefs.preferences.edit();
        configuredEditor.putBoolean("is_configured", true);
        configuredEditor.apply();
        prefs.setLastError(null);
        // CONNECT is shown directly, not through advanceTo, so the screen goes to the connect card
        // even if an earlier check is incomplete.
        showStep(OnboardingStep.CONNECT);
    }
}
