package unnamed

/** transformLatest body of the status tab's today lists: rows of `messages` (0) or `inbound_sms` (1) since the day's start. */
internal class DaoFlowLambda(
    private val kind: Int,
    @Suppress("UNUSED_PARAMETER") completion: TaskContinuation?,
    private val dao: Any,
) : suspend (kotlinx.coroutines.flow.FlowCollector<Any?>, Any?) -> Unit {

    override suspend fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<Any?>, startOfDay: Any?) =
        messageFetchCoroutine(kind.toByte(), collector, startOfDay!!, dao)
}
