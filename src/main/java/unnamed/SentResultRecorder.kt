/*
 * Records a sent SMS's outcome in one database transaction, then posts Unit to
 * SmsGatewayService.signalBus.
 */
package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import al.maxtravel.smsgateway.service.SmsGatewayService

import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log

suspend fun recordSentResult(
    context: Context,
    messageId: String,
    partIndex: Int,
    success: Boolean,
    errorMessage: String,
    pendingResult: BroadcastReceiver.PendingResult
) {
    try {
        val db = AppDatabase.Companion.getInstance(context)
        val repository = SmsRepository(db)
        val action = SendStatusUpdateLambda(repository, messageId, partIndex, success, errorMessage, null)
        CoroutineUtils.runInTransaction(db, DatabaseBlock(db, action, null, 1.toByte()))
        // Reached only when the transaction call returns normally; on failure the exception is
        // logged and no signal is posted.
        SmsGatewayService.signalBus.post(Unit)
    } catch (e: Exception) {
        Log.e("SmsSentReceiver", "Failed to record sent result for $messageId", e)
    } finally {
        // In finally so the broadcast's PendingResult is always finished, even when the database
        // work throws.
        pendingResult.finish()
    }
}
