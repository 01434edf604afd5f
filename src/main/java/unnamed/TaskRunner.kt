package unnamed

import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.SQLiteConnection

/** Room calls under the names FragmentStore uses. */
object TaskRunner {

    @JvmStatic
    suspend fun runSuspending(block: (SQLiteConnection) -> Any?, database: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean): Any? =
        SuspendSupport.performSuspending(block, database, isReadOnly, inTransaction)

    /** Room's withTransaction, block given first. */
    @JvmStatic
    suspend fun runTransaction(block: suspend () -> Any?, database: RoomDatabase): Any? = database.withTransaction(block)
}
