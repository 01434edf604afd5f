package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import androidx.sqlite.SQLiteConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stores received SMS in `inbound_sms` for forwarding; as MessageStore(filter, 23) it is TaskDispatcher's
 * start-of-day flow (each tick of the filter mapped to the local day's midnight).
 */
class MessageStore private constructor(private val db: AppDatabase?, private val day: Flow<Any?>?) : Flow<Any?> {

    constructor(database: AppDatabase) : this(database, null)

    constructor(filter: FilterState, kind: Int) : this(null, TaskDispatcher(filter, kind.toByte()))

    override suspend fun collect(collector: FlowCollector<Any?>) = day!!.collect(collector)

    /**
     * Inserts each ReceivedSms as a 'pending' row received at receivedAt, in one transaction; an SMS already stored
     * (same sender, timestamp and text) is skipped. Gives the number of new rows.
     */
    suspend fun store(messages: ArrayList<*>, receivedAt: Long): Int {
        val dao = db!!.inboundDao() as AppDao
        return SuspendSupport.performSuspending({ connection: SQLiteConnection ->
            var added = 0
            for (item in messages) {
                val sms = item as ReceivedSms
                val row = InboundSms(0L, sms.sender, sms.text, sms.sentAt, receivedAt, "pending", 0, null, null, null,
                    "{\"received_at\":$receivedAt}")
                if (dao.inboundInsert.insertAndReturnId(connection, row) != -1L) added++
            }
            added
        }, dao.database, false, true) as Int
    }
}
