package unnamed

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/** Inserts one job into `messages` (kind 1), ignoring a duplicate remote id; gives the row id or -1. */
class InsertJob(val dao: AppDao, val message: SmsJob, val kind: Byte) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? = dao.messageInsert.insertAndReturnId(connection, message)
}

/** Loads up to count 'pending' jobs of `messages`, higher priority first, then in arrival (id) order. */
class LoadPendingJobs(val count: Int) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? =
        connection.prepare("SELECT * FROM messages WHERE status = ? ORDER BY priority DESC, id LIMIT ?").use {
            it.bindText(1, "pending")
            it.bindLong(2, count.toLong())
            MessageRows.readAll(it)
        }
}

/** Sets the status of one `messages` row (kind 1). */
class SetJobStatus(val status: String, val id: Long, val kind: Byte) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? =
        connection.prepare("UPDATE messages SET status = ? WHERE id = ?").use {
            it.bindText(1, status)
            it.bindLong(2, id)
            it.step()
            Unit
        }
}

/** Reads `messages` rows (SELECT *) into SmsJob. */
object MessageRows {
    fun readAll(statement: SQLiteStatement): List<SmsJob> {
        val names = statement.getColumnNames()
        val rows = ArrayList<SmsJob>()
        while (statement.step()) {
            fun col(name: String) = names.indexOf(name)
            fun longOrNull(name: String) = col(name).let { if (statement.isNull(it)) null else statement.getLong(it) }
            fun textOrNull(name: String) = col(name).let { if (statement.isNull(it)) null else statement.getText(it) }
            rows.add(SmsJob(statement.getLong(col("id")), statement.getText(col("remote_id")),
                statement.getText(col("recipient")), statement.getText(col("text")), textOrNull("channel"),
                statement.getLong(col("created_at")), statement.getLong(col("priority")).toInt(),
                statement.getText(col("status")), statement.getLong(col("attempts")).toInt(), textOrNull("last_error"),
                longOrNull("sent_at"), statement.getLong(col("part_count")).toInt(), longOrNull("delivered_at")))
        }
        return rows
    }
}
