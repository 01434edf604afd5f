package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Starts the gateway after boot when auto-start is on and the gateway is enabled. */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val autoStart = Prefs(context, 0.toByte()).preferences.getBoolean("auto_start", true)
        val enabled = context.getSharedPreferences("sms_gateway_prefs", Context.MODE_PRIVATE).getBoolean("gateway_enabled", false)
        if (autoStart && enabled) {
            ServiceStarter.start(context, "boot")
        }
    }
}
