package unnamed

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending as roomPerformSuspending
import androidx.sqlite.SQLiteConnection
import kotlin.coroutines.Continuation
import kotlinx.coroutines.asCoroutineDispatcher

/** Room/kotlin helpers under the names TaskDispatcher and RoomFlowWorker use. */
object SuspendSupport {

    @JvmStatic
    fun throwOnFailure(result: Any?) = Results.throwOnFailure(result)

    /** Room's DBUtil.performSuspending(db, isReadOnly, inTransaction, block), block given first. */
    @JvmStatic
    suspend fun performSuspending(block: (SQLiteConnection) -> Any?, database: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean): Any? =
        roomPerformSuspending(database, isReadOnly, inTransaction, block)

    /** Room's getCoroutineContext(inTransaction) with an explicit continuation; here the query executor's dispatcher, without suspending. */
    @JvmStatic
    fun databaseContext(database: RoomDatabase, inTransaction: Boolean, continuation: Continuation<Any?>): Any? =
        database.queryExecutor.asCoroutineDispatcher()
}
