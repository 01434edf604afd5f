package unnamed;

import al.maxtravel.smsgateway.R;

import android.app.Activity;

/** Applies the app theme to a screen before it builds its views. */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.Theme_SmsGateway);
    }
}
