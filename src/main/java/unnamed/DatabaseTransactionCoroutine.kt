/*
 * Runs a database block in one of two ways. Kind 0 hands it to withConnection inside a
 * ConnectionBlock. Any other kind runs it in a write transaction on the writable helper. That
 * transaction is ended on every path, and the change tracker is refreshed once no transaction is
 * left open.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Database block; [kind] 0 runs it on a connection, any other kind wraps it in a write transaction.
 */
internal class DatabaseTransactionCoroutine(
    private val database: BaseDatabase,
    private val block: suspend () -> Any?,
    private val kind: Byte,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        when (kind.toInt()) {
            0 -> {
                return database.withConnection(false, ConnectionBlock(database, null, block as TransactionBody, 0))
            }

            else -> {
                database.assertNotMainThread()
                database.assertNotMainThread()
                val writable = database.openHelper().writable()
                // Only the outermost call blocks to sync the change tracker, so nested
                // transactions skip it.
                if (!writable.inTransaction()) {
                    val tracker = database.changeTracker()
                    val sync = TrackerSyncLambda(3, null, tracker)
                    Thread.interrupted()
                    runBlocking(EmptyCoroutineContext, BlockingSyncLambda(2, null, sync))
                }
                if (writable.sqlite.isWriteAheadLoggingEnabled) {
                    // With write-ahead logging the transaction starts non-exclusively, so readers
                    // are not shut out.
                    writable.beginNonExclusive()
                } else {
                    writable.begin()
                }
                try {
                    val result = block()
                    // This is reached only if the block returns normally; otherwise end in finally
                    // rolls the work back.
                    database.openHelper().writable().markSuccessful()
                    return result
                } finally {
                    database.openHelper().writable().end()
                    if (!database.inTransaction()) {
                        val tracker = database.changeTracker()
                        tracker.refresher.refresh(tracker.scheduledCallback, tracker.completedCallback)
                    }
                }
            }
        }
    }
}
