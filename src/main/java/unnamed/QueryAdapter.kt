/*
 * Supplies Room's insert adapter with its SQL and binds one entity's fields to it. kind picks the
 * table once, at construction, and createQuery and bind branch on it in the same way, so the
 * placeholder order in each SQL string must match the bind indexes below.
 */
package unnamed

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Room insert adapters of the DAO (INSERT OR IGNORE: a duplicate gives row id -1). Kind 0: a `messages` row
 * (SmsJob); kind 1: an `inbound_sms` row (InboundSms).
 */
class QueryAdapter(val kind: Byte) : EntityInsertAdapter<Any>() {

    /**
     * Any kind other than 0 selects the inbound_sms insert, not only 1.
     */
    override fun createQuery(): String = when (kind.toInt()) {
        0 -> "INSERT OR IGNORE INTO messages (remote_id, recipient, text, channel, created_at, priority, status, attempts, last_error, sent_at, part_count, delivered_at) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
        else -> "INSERT OR IGNORE INTO inbound_sms (sender, text, sent_at, received_at, state, attempts, last_error, last_attempt_at, forwarded_at, details) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
    }

    override fun bind(statement: SQLiteStatement, entity: Any) {
        if (kind.toInt() == 0) {
            // The cast expects the entity type to match kind; SmsJob rows go with kind 0 only.
            val row = entity as SmsJob
            // Indexes are 1-based and follow the column list: remote_id is 1 and delivered_at is
            // 12.
            statement.bindText(1, row.remoteId)
            statement.bindText(2, row.recipient)
            statement.bindText(3, row.text)
            // Nullable columns go through the helpers below, which bind SQL NULL in place of a
            // missing value.
            bindText(statement, 4, row.channel)
            statement.bindLong(5, row.createdAt)
            // Int fields are widened to Long because the statement binds integers only as 64-bit
            // values.
            statement.bindLong(6, row.priority.toLong())
            statement.bindText(7, row.status)
            statement.bindLong(8, row.attempts.toLong())
            bindText(statement, 9, row.lastError)
            bindLong(statement, 10, row.sentAt)
            statement.bindLong(11, row.partCount.toLong())
            bindLong(statement, 12, row.deliveredAt)
        } else {
            val row = entity as InboundSms
            // Same order as the inbound_sms column list: sender is 1 and details is 10.
            statement.bindText(1, row.sender)
            statement.bindText(2, row.text)
            statement.bindLong(3, row.sentAt)
            statement.bindLong(4, row.receivedAt)
            statement.bindText(5, row.state)
            statement.bindLong(6, row.attempts.toLong())
            bindText(statement, 7, row.lastError)
            bindLong(statement, 8, row.lastAttemptAt)
            bindLong(statement, 9, row.forwardedAt)
            statement.bindText(10, row.details)
        }
    }

    /**
     * A null value binds SQL NULL; the text overload itself takes only a non-null String.
     */
    private fun bindText(statement: SQLiteStatement, index: Int, value: String?) {
        if (value == null) statement.bindNull(index) else statement.bindText(index, value)
    }

    private fun bindLong(statement: SQLiteStatement, index: Int, value: Long?) {
        if (value == null) statement.bindNull(index) else statement.bindLong(index, value)
    }
}
