package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The status tab's body while its view is started: today's counters, the issue cards and the
 * service state card (from the screen's model, so it is drawn again on each resume as well).
 */
internal class StatusObserveLambda(
    private val screen: StatusScreen,
    private val filter: FilterState,
    private val messageDao: MessageDao,
    private val inboundDao: InboundSmsDao,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") completion: TaskContinuation?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch { SmsReceiveCoroutine(filter, messageDao, inboundDao, screen, 0)(this) }
        scope.launch { SmsReceiveCoroutine(screen, context, inboundDao, filter)(this) }
        screen.model.state.filterNotNull().map { it.first }.collect(StatusCardUpdater(screen, 0))
    }
}
