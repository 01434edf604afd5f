package unnamed

import androidx.sqlite.SQLiteConnection

/** Stores how many parts an outgoing SMS (by server job id) was divided into; syncStatus waits for all of them. */
class PartCountUpdate(val remoteId: String, val parts: Int) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? =
        connection.prepare("UPDATE messages SET part_count = ? WHERE remote_id = ?").use {
            it.bindLong(1, parts.toLong())
            it.bindText(2, remoteId)
            it.step()
            Unit
        }
}

/** Status and last error of one `messages` row, or null when it is gone. */
class StatusQuery(val id: Long) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? =
        connection.prepare("SELECT status, last_error FROM messages WHERE id = ?").use {
            it.bindLong(1, id)
            if (it.step()) it.getText(0) to (if (it.isNull(1)) null else it.getText(1)) else null
        }
}

/** The messages still waiting for a status report (sending or sent, not yet delivered or failed): id to server job id. */
class AwaitingReportQuery : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? =
        connection.prepare("SELECT id, remote_id FROM messages WHERE status IN (?, ?)").use {
            it.bindText(1, "sending")
            it.bindText(2, "sent")
            val rows = HashMap<Long, String>()
            while (it.step()) rows[it.getLong(0)] = it.getText(1)
            rows
        }
}
