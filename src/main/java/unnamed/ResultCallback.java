/*
 * Handles onboarding's activity results, and kind decides whether the raw result is a permission
 * map or a scan result. A permission result updates OnboardingActivity's denied flag, then either
 * advances past the permissions step or redraws it. A scan result is parsed as a pairing link and
 * then either saved through saveConfig or shown as an error on the pair form.
 */
package unnamed;

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;

import com.journeyapps.barcodescanner.ScanIntentResult;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Onboarding's activity results by tag: 0 = permission grants, 1 = scanned pairing QR code. */
public final class ResultCallback implements ActivityResultCallback<Object> {
    private final OnboardingActivity activity;
    private final byte kind;

    public ResultCallback(OnboardingActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Object result) {
        if (kind == 0) {
            // The map pairs permission names with grant flags. A single false marks the request as
            // denied, and this code only ever sets the flag, never clears it.
            if (((Map<?, ?>) result).containsValue(Boolean.FALSE)) {
                activity.permissionRequestDenied = true;
            }
            SetupState state = activity.getSetupState();
            // Both the required and the optional groups must be granted to move on; otherwise the
            // same step is shown again.
            if (state.requiredGranted && state.optionalGranted) {
                activity.advanceTo(OnboardingStep.PERMISSIONS);
            } else {
                activity.showStep(OnboardingStep.PERMISSIONS);
            }
            return;
        }
        // smsgw://pair?url=<url>&key=<key>[&name=<device>][&phone=<phone>], values URL-encoded
        String text = ((ScanIntentResult) result).getContents();
        Map<String, String> values = new HashMap<>();
        if (text != null && text.startsWith("smsgw://pair?")) {
            for (String pair : text.substring(13).split("&")) {
                int eq = pair.indexOf('=');
                // eq > 0 skips pairs with no '=' or with an empty name. A repeated name keeps its
                // last value.
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String key = values.get("key");
        // A link with no url is validated as an empty string.
        CoroutineResults url = ServerUrlValidator.parseServerUrl(values.getOrDefault("url", ""));
        OnboardingPairStepBinding form = activity.pairFormBinding;
        // Saving needs both a valid URL and a non-blank key; name and phone may be null.
        if (url instanceof ValidUrlResult valid && key != null && !StringUtils.isBlank(key)) {
            activity.saveConfig(valid.url, key, values.get("name"), values.get("phone"));
        } else if (form != null) {
            form.hintView.setVisibility(View.VISIBLE);
            // The URL error appears only when the link carried a url value, so a link without one
            // shows just the hint.
            if (values.containsKey("url") && url instanceof ErrorUrlResult error) {
                form.serverUrlLayout.setError(error.message);
            }
        }
    }
}
