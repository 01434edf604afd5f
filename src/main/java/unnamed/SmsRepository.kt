package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import androidx.sqlite.SQLiteConnection
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Per-part send/delivery records (`sms_parts`) of outgoing SMS and the overall status they give a `messages` job. */
class SmsRepository(database: AppDatabase) {
    val smsDao: SmsDao = database.smsDao()

    /**
     * Recomputes the status of the job whose remote id is messageId from its part records: a failed send or delivery
     * makes it 'failed' (with that part's detail), all parts sent make it 'sent', all delivered 'delivered'; while a
     * part is still pending (or fewer parts are recorded than the job's part_count) it is left as is. CPS.
     */
    fun syncStatus(messageId: String, continuation: TaskContinuation): Any? =
        (suspend { SuspendSupport.performSuspending(SyncStatusQuery(messageId), smsDao.database, false, true) })
            .startCoroutineUninterceptedOrReturn(continuation)
}

/** Body of SmsRepository.syncStatus; gives the status written, or null when none was. */
class SyncStatusQuery(val messageId: String) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? {
        val parts = ArrayList<SmsRecord>()
        connection.prepare("SELECT * FROM sms_parts WHERE message_id = ? ORDER BY part_index").use {
            it.bindText(1, messageId)
            while (it.step()) parts.add(SmsParts.read(it))
        }
        val partCount = connection.prepare("SELECT part_count FROM messages WHERE remote_id = ?").use {
            it.bindText(1, messageId)
            if (it.step()) it.getLong(0).toInt() else 0
        }
        val failed = parts.firstOrNull { it.sentStatus == "failed" } ?: parts.firstOrNull { it.deliveryStatus == "failed" }
        val status = when {
            failed != null -> "failed"
            parts.isEmpty() || parts.size < partCount || parts.any { it.sentStatus != "ok" } -> return null
            parts.all { it.deliveryStatus == "delivered" } -> "delivered"
            else -> "sent"
        }
        connection.prepare("UPDATE messages SET status = ?, last_error = ? WHERE remote_id = ?").use {
            it.bindText(1, status)
            if (failed?.detail == null) it.bindNull(2) else it.bindText(2, failed.detail!!)
            it.bindText(3, messageId)
            it.step()
        }
        return status
    }
}

/** Finds the record of one part (or null). */
class FindSmsQuery(val messageId: String, val index: Int) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? =
        connection.prepare("SELECT * FROM sms_parts WHERE message_id = ? AND part_index = ?").use {
            it.bindText(1, messageId)
            it.bindLong(2, index.toLong())
            if (it.step()) SmsParts.read(it) else null
        }
}

/** Stores (inserts or replaces) one part record (kind 3). */
class DaoOperationLambda(val dao: SmsDao, val record: SmsRecord, val kind: Byte) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? =
        connection.prepare("INSERT OR REPLACE INTO sms_parts (message_id, part_index, sent_status, delivery_status, detail, updated_at) VALUES (?, ?, ?, ?, ?, ?)").use {
            it.bindText(1, record.messageId)
            it.bindLong(2, record.partIndex.toLong())
            it.bindText(3, record.sentStatus)
            it.bindText(4, record.deliveryStatus)
            if (record.detail == null) it.bindNull(5) else it.bindText(5, record.detail!!)
            it.bindLong(6, record.updatedAt)
            it.step()
            Unit
        }
}

/** Reads an `sms_parts` row (SELECT *). */
object SmsParts {
    fun read(statement: androidx.sqlite.SQLiteStatement): SmsRecord {
        val names = statement.getColumnNames()
        val detail = names.indexOf("detail")
        return SmsRecord(statement.getText(names.indexOf("message_id")), statement.getLong(names.indexOf("part_index")).toInt(),
            statement.getText(names.indexOf("sent_status")), statement.getText(names.indexOf("delivery_status")),
            if (statement.isNull(detail)) null else statement.getText(detail), statement.getLong(names.indexOf("updated_at")))
    }
}
