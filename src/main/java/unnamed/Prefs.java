package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One of the app's two preference stores: 0 = pairing configuration (server, key, device, phone,
 * auto start, last error), 1 = onboarding progress and permission request history.
 */
public final class Prefs {
    public final SharedPreferences preferences;
    /** The same store under the name OnboardingClickListener uses. */
    public final SharedPreferences sharedPreferences;

    public Prefs(Context context, byte store) {
        preferences = context.getSharedPreferences(store == 0 ? "gateway_config" : "onboarding", Context.MODE_PRIVATE);
        sharedPreferences = preferences;
    }

    public boolean isConfigured() {
        return preferences.getBoolean("is_configured", false);
    }

    public String getServerUrl() {
        return preferences.getString("server_url", "");
    }

    public String getDeviceName() {
        return preferences.getString("device_name", "");
    }

    /** Adds permissions to the request history (store 1). */
    public void markRequested(List<String> permissions) {
        Set<String> requested = new HashSet<>(preferences.getStringSet("requested_permissions", new HashSet<>()));
        requested.addAll(permissions);
        preferences.edit().putStringSet("requested_permissions", requested).apply();
    }

    public boolean wasRequested(String permission) {
        return preferences.getStringSet("requested_permissions", new HashSet<>()).contains(permission);
    }

    /** Stores the last connection error; null clears it. */
    public void setLastError(String error) {
        preferences.edit().putString("last_error", error).apply();
    }
}
