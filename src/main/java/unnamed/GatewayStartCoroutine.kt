/*
 * Runs one of several suspending bodies chosen by caseId, and each casts argument to the type it
 * expects. Case 0 collects a flow that combines SmsGatewayService.stateHolder with the model's
 * uiState. Case 1 waits, saves gateway_enabled as true and starts SmsGatewayService. Case 2
 * returns the awaited deferred value, and case 3 runs a single task. Any caseId outside 0 to 3
 * goes to the Refresher branch, so a mismatched argument fails with ClassCastException.
 */
package unnamed

import al.maxtravel.smsgateway.service.SmsGatewayService

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun gatewayStartCoroutine(caseId: Byte, argument: Any?): Any? {
    when (caseId.toInt()) {
        0 -> {
            val cont = argument as GatewayModel
            val flow = CombinedFlow(SmsGatewayService.stateHolder, cont.uiState, CombineStatesLambda(cont, null), 8.toByte())
                .distinctUntilChanged()
            flow.collect(ModelCollector(cont, 0.toByte()))
            return Unit
        }
        1 -> {
            val context = argument as Context
            delay(400L)
            val prefs = context.getSharedPreferences("sms_gateway_prefs", Context.MODE_PRIVATE)
            // Written before the service start call, so the flag is already set in memory when the
            // start request is made.
            prefs.edit { putBoolean("gateway_enabled", true) }
            val intent = Intent(context, SmsGatewayService::class.java)
            ContextCompat.startForegroundService(context, intent)
            return Unit
        }
        2 -> {
            val state = argument as AsyncHolder
            return state.deferred.await()
        }
        3 -> {
            val coroutine = argument as StartupTask
            coroutine.execute()
            return Unit
        }
        else -> {
            val scope = argument as Refresher
            scope.refresh()
            return Unit
        }
    }
}
