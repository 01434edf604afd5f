/*
 * The database's one DAO. pruneInbound runs two suspending operations in order: a MessageQuery that
 * deletes the processed inbound_sms rows received before receivedBefore, then a TrimQuery that keeps
 * at most keepCount of them.
 */
package unnamed

import androidx.room.RoomDatabase

class AppDao(private val database: RoomDatabase) : MessageDao, InboundSmsDao, SmsDao {
    override fun getDatabase(): RoomDatabase = database

    val messageInsert = QueryAdapter(0.toByte())
    val inboundInsert = QueryAdapter(1.toByte())

    suspend fun pruneInbound(receivedBefore: Long, keepCount: Int) {
        CoroutineResults.performSuspending(MessageQuery(receivedBefore, 0.toByte()), database, false, true)
        CoroutineResults.performSuspending(TrimQuery(keepCount), database, false, true)
    }
}
