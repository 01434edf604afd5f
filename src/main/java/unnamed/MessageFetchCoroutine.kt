/*
 * Emits into collector every value of a table-watching flow built from a MessageQuery on the
 * since timestamp. Kind 0 watches messages through a MessageDao's database; any other
 * kind watches inbound_sms through an AppDao's database.
 */
package unnamed

suspend fun messageFetchCoroutine(kind: Byte, collector: FlowCollector, since: Any, dao: Any) {
    when (kind.toInt()) {
        0 -> {
            val messageDao = dao as MessageDao
            val query = MessageQuery((since as Number).toLong(), 2.toByte())
            val flow = FlowSupport.createFlow(messageDao.database, arrayOf("messages"), query)
            CoroutineUtils.emitAll(collector, flow)
        }
        else -> {
            val appDao = dao as AppDao
            val query = MessageQuery((since as Number).toLong(), 1.toByte())
            val flow = FlowSupport.createFlow(appDao.database, arrayOf("inbound_sms"), query)
            CoroutineUtils.emitAll(collector, flow)
        }
    }
}
