package unnamed

import al.maxtravel.smsgateway.data.AppDatabase_Impl
import java.util.concurrent.locks.ReentrantLock

/**
 * Room's TriggerBasedInvalidationTracker stand-in: observer counts per table; its refreshes hand on
 * to the database's real InvalidationTracker.
 */
class TableTracker(@JvmField val database: AppDatabase_Impl, tableCount: Int) : Refresher {
    @JvmField val observedTables = ObservedTables(tableCount)
    @JvmField val dispatcher = TaskDispatcher(tableCount)

    override suspend fun refresh() {
        database.invalidationTracker.refresh()
    }

    /** Room's refreshInvalidationAsync; the real tracker runs its own scheduled/completed callbacks. */
    fun refresh(onScheduled: () -> Unit, onCompleted: () -> Unit) = database.invalidationTracker.refreshAsync()
}

/** Room's ObservedTableStates: observer count per table and whether the triggers need a sync. */
class ObservedTables(tableCount: Int) {
    @JvmField val lock = ReentrantLock()
    @JvmField val counts = LongArray(tableCount)
    @JvmField var needsSync = false
    @JvmField var syncRequested = false
}
