/*
 * The stage value selects one of three steps for an OnboardingActivity. Stage 0 collects service
 * events forever into a StartOfDayEmitter. Stage 1 passes the activity and a stage-0
 * GatewayEnabler to repeatOnLifecycle(STARTED). Any other stage waits, saves the enabled flag, and then
 * starts the service.
 */
package unnamed

import al.maxtravel.smsgateway.service.SmsGatewayService
import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class GatewayEnabler(
    private val activity: OnboardingActivity,
    private val stage: Byte
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? = when (stage.toInt()) {
        0 -> collectServiceEvents()
        1 -> collectWhileStarted()
        else -> enableAndStartService()
    }

    // The collected flow never completes
    suspend fun collectServiceEvents(): Nothing {
        SmsGatewayService.events.flow.collect(
            StartOfDayEmitter(activity, 1)
        )
    }

    suspend fun collectWhileStarted() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) { GatewayEnabler(activity, 0).invoke(this) }
    }

    suspend fun enableAndStartService() {
        delay(400)
        val prefs = activity.getSharedPreferences("sms_gateway_prefs", Context.MODE_PRIVATE)
        // With the default commit=false, edit applies the change asynchronously and does not
        // block.
        prefs.edit { putBoolean("gateway_enabled", true) }
        ContextCompat.startForegroundService(activity, Intent(activity, SmsGatewayService::class.java))
    }
}
