/*
 * Runs one of four coroutine bodies picked by kind, and each branch casts the fields back to the
 * types its constructor stored. Kind 0 combines outgoing and incoming lists for the current filter
 * with change signals from both tables and feeds the status screen. Kind 1 does the same with
 * screen state, context events and the service state. Kind 2 runs a block in a transaction context
 * and resumes a waiting continuation, and any other kind stores received SMS.
 */
package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import al.maxtravel.smsgateway.service.SmsGatewayService
import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume

/**
 * Coroutine body shared by several callers; [kind] selects which body runs.
 */
internal class SmsReceiveCoroutine(
    private val context: Any?,
    private val extra: Any?,
    private val inboundDao: Any?,
    private val repository: Any?,
    private val kind: Byte,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Kind 1 constructor: the filter goes in context, the Android context in extra and the screen
     * in repository, matching the casts in branch 1; a mismatch fails with ClassCastException.
     */
    constructor(screen: StatusScreen, context: Context, inboundDao: InboundSmsDao, filter: FilterState) :
        this(filter, context, inboundDao, screen, 1)

    constructor(database: BaseDatabase, continuation: CancellableContinuation<Any?>, block: MessageFlowTransform) :
        this(null, database, continuation, block, 2)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind.toInt()) {
            0 -> {
                val filter = context as FilterState
                val inbound = inboundDao as InboundSmsDao
                val messages = extra as MessageDao
                val selection = MessageStore(filter, 23).distinctUntilChanged()
                // transformLatest cancels a running list query whenever the selection changes, so
                // only results for the newest selection reach combine.
                val outgoingList = selection.transformLatest(DaoFlowLambda(0, null, messages))
                val incomingList = selection.transformLatest(DaoFlowLambda(1, null, inbound))
                val messageChanges =
                    CursorUtils.tableFlow(messages.database, arrayOf("messages"), QueryCallable(7))
                val inboundChanges =
                    CursorUtils.tableFlow(inbound.database, arrayOf("inbound_sms"), QueryCallable(5))
                // combine emits once all five flows have produced a value, then again whenever any
                // one of them changes.
                combine(outgoingList, messageChanges, incomingList, inboundChanges, filter, StatusCombiner(null))
                    .collect(StatusCollector(repository as StatusScreen, 1))
            }

            1 -> {
                val screen = repository as StatusScreen
                val appContext = extra as Context
                val contextEvents = callbackFlow(MessageFlowTransform(3, null, appContext) as suspend ProducerScope<Any?>.() -> Unit).conflate()
                val inboundChanges = CursorUtils.tableFlow(
                    (inboundDao as InboundSmsDao).database,
                    arrayOf("inbound_sms"),
                    QueryCallable(3)
                )
                // distinctUntilChanged drops a combined status equal to the previous one, so the
                // screen collector sees only real changes.
                combine(
                    screen.resumeTick,
                    contextEvents,
                    inboundChanges,
                    SmsGatewayService.state,
                    context as FilterState,
                    StatusCombiner(screen, appContext, null)
                )
                    .distinctUntilChanged()
                    .collect(StatusCollector(screen, 2))
            }

            2 -> {
                // Runs the block inside a transaction context bound to the current dispatcher
                val dispatcher = scope.coroutineContext[ContinuationInterceptor]!!
                val database = extra as BaseDatabase
                val baseContext = dispatcher + TransactionMarker(dispatcher)
                // asContextElement makes transactionIds hold baseContext on whatever thread runs
                // the block and restores its previous value when the block leaves.
                val transactionContext = baseContext + database.transactionIds.asContextElement(baseContext)
                // If the block throws, resume below is skipped and the exception propagates out of
                // invoke rather than reaching the continuation.
                val result = withContext(transactionContext, repository as suspend CoroutineScope.() -> Any?)
                (inboundDao as CancellableContinuation<Any?>).resume(result)
            }

            else -> {
                val messages = extra as ArrayList<*>
                val parts = inboundDao as List<*>
                val appContext = context as Context
                val pendingResult = repository as BroadcastReceiver.PendingResult
                try {
                    val db = AppDatabase.getInstance(appContext)
                    val newCount = MessageStore(db).store(messages, System.currentTimeMillis())
                    Log.i(
                        "SmsReceiver",
                        "Incoming SMS: " + messages.size + " message(s) from " + parts.size +
                            " part(s), " + newCount + " new"
                    )
                    // A running service is woken up; otherwise it is started
                    if (SmsGatewayService.state.value != ServiceState.STOPPED) {
                        // tryEmit does not suspend; if the wakeups flow cannot take the signal it
                        // returns false and this wakeup is lost.
                        SmsGatewayService.wakeups.tryEmit(Unit)
                    } else {
                        ServiceStarter.start(appContext, "incoming SMS")
                    }
                } catch (error: Exception) {
                    Log.e("SmsReceiver", "Could not store incoming SMS", error)
                } finally {
                    // finish runs on success and failure alike, ending the asynchronous broadcast
                    // once the work is done.
                    pendingResult.finish()
                }
            }
        }
    }
}
