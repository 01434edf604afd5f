/*
 * Keeps the messages screen fed. Kinds 0 and 1 collect a table-change flow into their own
 * ListCollector slot, and kind 2 runs ListObserveLambda through awaitLifecycle.
 */
package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import kotlinx.coroutines.CoroutineScope

/**
 * Kind 0 and 1 feed the messages screen from the "messages" and "inbound_sms" tables,
 * kind 2 observes the screen while its lifecycle allows it.
 */
internal class SmsQueryCoroutine(
    private val database: AppDatabase,
    private val repository: MessagesScreen,
    private val kind: Byte,
) : suspend (CoroutineScope) -> Unit {

    /**
     * This constructor always builds kind 2; kinds 0 and 1 come only from the primary constructor.
     */
    constructor(repository: MessagesScreen, database: AppDatabase) : this(database, repository, 2)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind.toInt()) {
            0 -> {
                CursorUtils.tableFlow(database.messageDao().database, arrayOf("messages"), QueryCallable(8))
                    .collect(ListCollector(repository, 0))
            }

            1 -> {
                CursorUtils.tableFlow(database.inboundDao().database, arrayOf("inbound_sms"), QueryCallable(4))
                    .collect(ListCollector(repository, 1))
            }

            else -> {
                // The screen's current lifecycle is read once, when this coroutine starts.
                awaitLifecycle(repository.currentLifecycle(), ListObserveLambda(null, repository, database))
            }
        }
    }
}
