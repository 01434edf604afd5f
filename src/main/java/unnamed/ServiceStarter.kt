package unnamed

import al.maxtravel.smsgateway.service.SmsGatewayService
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat

/** Starts the gateway service in the foreground from the background, logging why. */
object ServiceStarter {

    @JvmStatic
    fun start(context: Context, reason: String) {
        Log.i("ServiceStarter", "Starting the gateway service: $reason")
        ContextCompat.startForegroundService(context, Intent(context, SmsGatewayService::class.java))
    }
}
