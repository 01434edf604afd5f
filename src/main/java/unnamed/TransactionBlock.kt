package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** The `suspend () -> R` body of a database transaction. */
typealias TransactionBody = suspend () -> Any?

/**
 * Room's internalPerform connection block: outside a transaction the body runs as is; a write
 * transaction runs through RetryUntil (sync, IMMEDIATE transaction, refresh), a read one DEFERRED.
 */
open class TransactionBlock(
    completion: Continuation<Any?>?,
    private val block: suspend () -> Any?,
    private val database: BaseDatabase,
    private val readOnly: Boolean,
    private val inTransaction: Boolean,
) : suspend (ServiceHolder) -> Any? {

    override suspend fun invoke(scope: ServiceHolder): Any? {
        if (!inTransaction) return block()
        if (readOnly) return scope.start(TransactionMode.DEFERRED) { block() }
        val action = SuspendAction { block.startCoroutineUninterceptedOrReturn(it) }
        return suspendCoroutineUninterceptedOrReturn { c -> RetryUntil(database, null, action, 0).invoke(scope, c) }
    }
}

/** The write-transaction connection block DatabaseTransactionCoroutine hands to withConnection. */
class ConnectionBlock(database: BaseDatabase, completion: Continuation<Any?>?, block: TransactionBody, kind: Int) :
    TransactionBlock(completion, block, database, false, true)

/** Room's `{ invalidationTracker.sync() }` block. */
class TrackerSyncLambda(kind: Int, completion: Continuation<Any?>?, private val tracker: ChangeTracker) : suspend () -> Unit {
    override suspend fun invoke() = tracker.sync()
}

/** The runBlocking body of Room's InvalidationTracker.syncBlocking. */
class BlockingSyncLambda(kind: Int, completion: Continuation<Any?>?, private val sync: TrackerSyncLambda) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = sync()
}
