package unnamed

/**
 * Room createFlow's inner collector of observed-table versions (RoomFlowWorker hands it to
 * TaskDispatcher.awaitChanges): the previous versions, the downstream collector, and the names and
 * ids of the observed tables. Library stand-in; the app uses Room's own.
 */
class SuspendCollector(
    @JvmField val previousVersions: Any?,
    @JvmField val downstream: ValueCollector,
    @JvmField val tableNames: Array<String>,
    @JvmField val tableIds: IntArray,
)
