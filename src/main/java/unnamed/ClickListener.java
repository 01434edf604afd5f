/*
 * One class serves two kinds of click: the byte tag decides whether target is an IssueSpec whose
 * action runs or a Context used to turn the gateway on.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import al.maxtravel.smsgateway.service.SmsGatewayService;

/** Status tab clicks: tag 3 starts the gateway (`gateway_enabled`, foreground service), tag 2 runs an issue card's action. */
public final class ClickListener implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public ClickListener(Context context, byte kind) {
        this.target = context;
        this.kind = kind;
    }

    public ClickListener(IssueSpec spec, byte kind) {
        this.target = spec;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Only tag 2 takes the issue path; any other tag takes the gateway path, which needs a
        // Context as target.
        if (kind == 2) {
            ((IssueSpec) target).action.run();
            return;
        }
        startGateway((Context) target);
    }

    static void startGateway(Context context) {
        // The enabled flag is written before the service starts; apply saves it asynchronously.
        context.getSharedPreferences("sms_gateway_prefs", Context.MODE_PRIVATE).edit().putBoolean("gateway_enabled", true).apply();
        ContextCompat.startForegroundService(context, new Intent(context, SmsGatewayService.class));
    }
}
