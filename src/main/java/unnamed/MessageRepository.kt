package unnamed

import androidx.sqlite.SQLiteConnection

/** Forwarding queue of received SMS (`inbound_sms`), drained by FragmentStore's outbox. */
class MessageRepository(val dao: InboundSmsDao) {

    /** Up to limit 'pending' rows in arrival (id) order. */
    suspend fun pending(limit: Int): List<InboundSms> =
        SuspendSupport.performSuspending(MessageQuery(limit.toLong(), 3), dao.database, true, false) as List<InboundSms>

    /** Marks a row 'failed' with the reason; it is not sent again. */
    suspend fun markFailed(id: Long, reason: String) {
        SuspendSupport.performSuspending(ErrorUpdate(reason, id, 1.toByte()), dao.database, false, true)
    }
}

/** Kind 0: an `inbound_sms` row's forwarding attempt started at time; kind 1: it was forwarded at time. */
class StatusUpdate(val time: Long, val id: Long, val kind: Byte) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? {
        val sql = if (kind.toInt() == 0) "UPDATE inbound_sms SET last_attempt_at = ? WHERE id = ?"
        else "UPDATE inbound_sms SET forwarded_at = ?, state = ? WHERE id = ?"
        connection.prepare(sql).use {
            it.bindLong(1, time)
            if (kind.toInt() == 0) {
                it.bindLong(2, id)
            } else {
                it.bindText(2, "forwarded")
                it.bindLong(3, id)
            }
            it.step()
        }
        return Unit
    }
}

/** Kind 0: stores a server error and counts the attempt (the row stays pending); kind 1: marks the row 'failed'. */
class ErrorUpdate(val message: String, val id: Long, val kind: Byte) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? {
        val sql = if (kind.toInt() == 0) "UPDATE inbound_sms SET last_error = ?, attempts = attempts + 1 WHERE id = ?"
        else "UPDATE inbound_sms SET last_error = ?, state = ? WHERE id = ?"
        connection.prepare(sql).use {
            it.bindText(1, message)
            if (kind.toInt() == 0) {
                it.bindLong(2, id)
            } else {
                it.bindText(2, "failed")
                it.bindLong(3, id)
            }
            it.step()
        }
        return Unit
    }
}

/** Deletes the stored rows older than cutoff from every table, pending ones excepted (runs in one transaction). */
class PurgeTask(val dao: MessageDao, val cutoff: Long, completion: TaskContinuation?) : suspend () -> Any? {
    override suspend fun invoke(): Any? = SuspendSupport.performSuspending({ connection ->
        for (sql in arrayOf(
            "DELETE FROM messages WHERE created_at < ? AND status != ?",
            "DELETE FROM inbound_sms WHERE received_at < ? AND state != ?",
            "DELETE FROM sms_parts WHERE updated_at < ? AND sent_status != ?")) {
            connection.prepare(sql).use {
                it.bindLong(1, cutoff)
                it.bindText(2, "pending")
                it.step()
            }
        }
    }, dao.database, false, true)
}
