package unnamed

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * DAO queries taking one long: kind 0 deletes the processed `inbound_sms` rows received before it; kind 1 reads the
 * `inbound_sms` rows received since it and kind 2 the `messages` rows created since it (newest first); kind 3 reads
 * up to that many 'pending' `inbound_sms` rows in id order.
 */
class MessageQuery(val argument: Long, val kind: Byte) : (SQLiteConnection) -> Any? {

    override fun invoke(connection: SQLiteConnection): Any? = when (kind.toInt()) {
        0 -> connection.prepare("DELETE FROM inbound_sms WHERE state != ? AND received_at < ?").use {
            it.bindText(1, "pending")
            it.bindLong(2, argument)
            it.step()
            Unit
        }
        1 -> connection.prepare("SELECT * FROM inbound_sms WHERE received_at >= ? ORDER BY id DESC").use {
            it.bindLong(1, argument)
            readInbound(it)
        }
        2 -> connection.prepare("SELECT * FROM messages WHERE created_at >= ? ORDER BY id DESC").use {
            it.bindLong(1, argument)
            MessageRows.readAll(it)
        }
        else -> connection.prepare("SELECT * FROM inbound_sms WHERE state = ? ORDER BY id LIMIT ?").use {
            it.bindText(1, "pending")
            it.bindLong(2, argument)
            readInbound(it)
        }
    }

    companion object {
        /** Reads `inbound_sms` rows (SELECT *) into InboundSms. */
        fun readInbound(statement: SQLiteStatement): List<InboundSms> {
            val names = statement.getColumnNames()
            val rows = ArrayList<InboundSms>()
            while (statement.step()) {
                fun col(name: String) = names.indexOf(name)
                fun longOrNull(name: String) = col(name).let { if (statement.isNull(it)) null else statement.getLong(it) }
                rows.add(InboundSms(statement.getLong(col("id")), statement.getText(col("sender")),
                    statement.getText(col("text")), statement.getLong(col("sent_at")), statement.getLong(col("received_at")),
                    statement.getText(col("state")), statement.getLong(col("attempts")).toInt(),
                    col("last_error").let { if (statement.isNull(it)) null else statement.getText(it) },
                    longOrNull("last_attempt_at"), longOrNull("forwarded_at"), statement.getText(col("details"))))
            }
            return rows
        }
    }
}

/** InboundSmsPruner(keep) as a Room query block: hands it the connection as an SqlDatabase. */
class TrimQuery(keep: Int) : (SQLiteConnection) -> Any? {
    private val pruner = InboundSmsPruner(keep)

    override fun invoke(connection: SQLiteConnection): Any? = pruner.execute(ConnectionDatabase(connection))
}

/** An androidx.sqlite connection seen through the SqlDatabase/SqlCursor names InboundSmsPruner uses. */
class ConnectionDatabase(val connection: SQLiteConnection) : SqlDatabase {
    override fun compileStatement(sql: String): SqlCursor {
        val statement = connection.prepare(sql)
        return object : SqlCursor {
            override fun bindLong(index: Int, value: Long) = statement.bindLong(index, value)
            override fun execute() {
                statement.step()
            }
            override fun close() = statement.close()
        }
    }
}
