package unnamed

import androidx.room.RoomDatabase
import androidx.room.withTransaction
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Static helpers the files call by this name. */
object CoroutineHelpers {

    /** Room's withTransaction, called with an explicit continuation. */
    @JvmStatic
    fun withTransaction(database: RoomDatabase, block: suspend () -> Any?, continuation: TaskContinuation): Any? =
        (suspend { database.withTransaction(block) }).startCoroutineUninterceptedOrReturn(continuation)
}
