package unnamed

import androidx.sqlite.SQLiteConnection

/**
 * Screen queries: kind 8 all `messages` rows, kind 4 all `inbound_sms` rows (newest first); kind 7 / 5 the row count
 * of `messages` / `inbound_sms`; kind 3 the number of 'pending' `inbound_sms` rows.
 */
class QueryCallable(val kind: Int) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? = when (kind) {
        8 -> connection.prepare("SELECT * FROM messages ORDER BY id DESC").use { MessageRows.readAll(it) }
        4 -> connection.prepare("SELECT * FROM inbound_sms ORDER BY id DESC").use { MessageQuery.readInbound(it) }
        7 -> count(connection, "SELECT COUNT(*) FROM messages", null)
        5 -> count(connection, "SELECT COUNT(*) FROM inbound_sms", null)
        else -> count(connection, "SELECT COUNT(*) FROM inbound_sms WHERE state = ?", "pending")
    }

    private fun count(connection: SQLiteConnection, sql: String, state: String?): Int = connection.prepare(sql).use {
        if (state != null) it.bindText(1, state)
        it.step()
        it.getLong(0).toInt()
    }
}
