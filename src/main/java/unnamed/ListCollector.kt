package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Submits a table's rows to the messages tab: 0 outgoing messages, 1 received SMS. */
internal class ListCollector(private val screen: MessagesScreen, private val kind: Int) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val rows = value as List<*>
        (if (kind == 0) screen.outgoing else screen.inbound).submitList(rows.filterNotNull())
    }
}
