/*
 * Runs a block for a ServiceHolder, either directly on the unwrapped connection when not lazy, or
 * through holder.launch with a TransactionMode chosen from undispatched.
 */
package unnamed

import androidx.room.RoomDatabase

class DeferredStarter(
    private val parentScope: RoomDatabase,
    private val block: (Any?) -> Any?,
    private val lazy: Boolean,
    private val undispatched: Boolean
) : suspend (ServiceHolder) -> Any? {

    override suspend fun invoke(holder: ServiceHolder): Any? {
        // Casts the holder to ConnectionWrapper, so any other ServiceHolder type throws
        // ClassCastException.
        if (!lazy) return block((holder as ConnectionWrapper).unwrap())
        val start = if (undispatched) TransactionMode.DEFERRED else TransactionMode.IMMEDIATE
        // A launch that is not undispatched on a holder that is not ready waits on awaitReady
        // first, and cancelIfNeeded runs after it.
        if (!undispatched && !holder.isReady()) parentScope.tracker.awaitReady()
        val result = holder.launch(start) { block(it) }
        if (!undispatched && !holder.isReady()) parentScope.tracker.cancelIfNeeded()
        return result
    }
}
