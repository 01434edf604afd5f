package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import androidx.sqlite.SQLiteConnection

/** Stores received SMS in `inbound_sms` for forwarding. */
class MessageStore(private val database: AppDatabase) {

    /**
     * Inserts each ReceivedSms as a 'pending' row received at receivedAt, in one transaction; an SMS already stored
     * (same sender, timestamp and text) is skipped. Gives the number of new rows.
     */
    suspend fun store(messages: ArrayList<*>, receivedAt: Long): Int {
        val dao = database.inboundDao() as MessagePoller
        return SuspendSupport.performSuspending({ connection: SQLiteConnection ->
            var added = 0
            for (item in messages) {
                val sms = item as ReceivedSms
                val row = OutgoingMessage(0L, sms.sender, sms.text, sms.sentAt, receivedAt, "pending", 0, null, null, null,
                    "{\"received_at\":$receivedAt}")
                if (dao.inboundGate.insertAndReturnId(connection, row) != -1L) added++
            }
            added
        }, dao.database, false, true) as Int
    }
}
