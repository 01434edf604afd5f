/*
 * Handles a delivery report asynchronously. On first entry it opens the database, builds an
 * SmsRepository, and runs an UpdateStatusTask for this message part inside a transaction; once
 * that completes, it posts to SmsGatewayService.signalBus. Any Exception from the update or
 * the signal is logged instead of rethrown, and the outer catch rethrows other throwables only
 * after finishing the pending broadcast. When the transaction suspends, finish is deferred until
 * the coroutine resumes and completes.
 */
package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import al.maxtravel.smsgateway.service.SmsGatewayService
import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Records the delivery status in the database and always finishes the pending broadcast
class DeliveryReportTask(
    val receiverContext: Context,
    val messageId: String,
    val partIndex: Int,
    val status: MessageStatus,
    val tpStatus: Int,
    val pendingResult: BroadcastReceiver.PendingResult,
    completion: TaskContinuation?
) : SuspendLambdaBase(2, completion), TwoArgLambda {
    var started = false

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p2 as TaskContinuation?, p1) as DeliveryReportTask).invokeSuspend(Unit)
    }

    override fun create(completion: TaskContinuation?, value: Any?): TaskContinuation {
        return DeliveryReportTask(receiverContext, messageId, partIndex, status, tpStatus, pendingResult, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val unit = Unit
        val resumed = started
        if (resumed) {
            if (!resumed) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        } else {
            Results.throwOnFailure(result)
        }
        try {
            try {
                if (resumed) {
                    // On resume, a failed transaction throws here, so the failure is logged and
                    // the status signal is skipped.
                    Results.throwOnFailure(result)
                } else {
                    val database = AppDatabase.getInstance(receiverContext)
                    val repository = SmsRepository(database)
                    // Only FAILED gets an error text; for example, tpStatus 2 gives "Delivery
                    // failed (status 2)". Every other status stores null.
                    val error = if (status == MessageStatus.FAILED) "Delivery failed (status $tpStatus)" else null
                    // Set before the transaction call so that the resume path does not repeat the
                    // update.
                    started = true
                    val task = UpdateStatusTask(repository, messageId, partIndex, status, error, null)
                    val outcome = CoroutineHelpers.withTransaction(database, TransactionTask(database, task, null, 1), this)
                    if (outcome === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                SmsGatewayService.signalBus.post(unit)
            } catch (e: Exception) {
                Log.e("SmsDeliveredReceiver", "Failed to record delivery for " + messageId, e)
            }
        } catch (e: Throwable) {
            pendingResult.finish()
            throw e
        }
        pendingResult.finish()
        return unit
    }
}
