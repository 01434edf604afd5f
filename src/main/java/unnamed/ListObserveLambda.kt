package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The messages tab's body while its view is started: both tables' lists. */
internal class ListObserveLambda(
    @Suppress("UNUSED_PARAMETER") completion: TaskContinuation?,
    private val screen: MessagesScreen,
    private val database: AppDatabase,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch { SmsQueryCoroutine(database, screen, 0)(this) }
        scope.launch { SmsQueryCoroutine(database, screen, 1)(this) }
    }
}
