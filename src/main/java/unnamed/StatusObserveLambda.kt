package unnamed

import al.maxtravel.smsgateway.service.SmsGatewayService
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The status tab's body while its view is started: today's counters, the issue cards and the
 * service state card.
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
        SmsGatewayService.state.collect(StatusCardUpdater(screen, 0))
    }
}
