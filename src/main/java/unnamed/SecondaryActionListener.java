/*
 * Click handler on the status card that shuts the gateway down and, for kind 0, starts it again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import al.maxtravel.smsgateway.service.SmsGatewayService;

/** Status card buttons: tag 0 retries a failed connection (restart), tag 1 stops the running gateway. */
public final class SecondaryActionListener implements View.OnClickListener {
    public final StatusFragment fragment;
    public final byte kind;

    public SecondaryActionListener(StatusFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Context context = fragment.requireContext();
        // Both kinds run these two steps: gateway_enabled is written false in sms_gateway_prefs,
        // then the service is stopped. apply writes the flag asynchronously.
        context.getSharedPreferences("sms_gateway_prefs", Context.MODE_PRIVATE).edit().putBoolean("gateway_enabled", false).apply();
        context.stopService(new Intent(context, SmsGatewayService.class));
        // Any kind other than 0 only stops; kind 0 then calls ClickListener.startGateway with the
        // same context.
        if (kind == 0) {
            ClickListener.startGateway(context);
        }
    }
}
