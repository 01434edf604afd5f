/*
 * Emits into collector every value of a table-watching flow built from a MessageQuery on the
 * numeric message argument. Case 0 watches messages through a MessageDao's database; any other
 * caseId watches inbound_sms through an AppDao's database.
 */
package unnamed

suspend fun messageFetchCoroutine(caseId: Byte, collector: FlowCollector, message: Any, captureLabelResult: Any) {
    when (caseId.toInt()) {
        0 -> {
            val dao = captureLabelResult as MessageDao
            val query = MessageQuery((message as Number).toLong(), 2.toByte())
            val flow = FlowSupport.createFlow(dao.database, arrayOf("messages"), query)
            CoroutineUtils.emitAll(collector, flow)
        }
        else -> {
            val dao = captureLabelResult as AppDao
            val query = MessageQuery((message as Number).toLong(), 1.toByte())
            val flow = FlowSupport.createFlow(dao.database, arrayOf("inbound_sms"), query)
            CoroutineUtils.emitAll(collector, flow)
        }
    }
}
