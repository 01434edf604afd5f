package unnamed

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending as roomPerformSuspending
import androidx.sqlite.SQLiteConnection

/** Room/kotlin helpers under the names TaskDispatcher and RoomFlowWorker use. */
object SuspendSupport {

    @JvmStatic
    fun throwOnFailure(result: Any?) = Results.throwOnFailure(result)

    /** Room's DBUtil.performSuspending(db, isReadOnly, inTransaction, block), block given first. */
    @JvmStatic
    suspend fun performSuspending(block: (SQLiteConnection) -> Any?, database: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean): Any? =
        roomPerformSuspending(database, isReadOnly, inTransaction, block)
}
