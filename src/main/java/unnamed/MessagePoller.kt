/*
 * Runs two suspending database operations in order on channel: a MessageQuery on intervalMs, then
 * a TrimQuery on minIntervalMs.
 */
package unnamed

class MessagePoller(val channel: Context2) : MessageDao, InboundSmsDao, SmsDao {
    override fun getDatabase(): Context2 = channel

    val gate = QueryAdapter(0.toByte())
    val inboundGate = QueryAdapter(1.toByte())

    suspend fun pollMessages(intervalMs: Long, minIntervalMs: Int) {
        CoroutineResults.performSuspending(MessageQuery(intervalMs, 0.toByte()), channel, false, true)
        CoroutineResults.performSuspending(TrimQuery(minIntervalMs), channel, false, true)
    }
}
