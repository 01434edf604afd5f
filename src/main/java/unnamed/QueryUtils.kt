package unnamed

import kotlinx.coroutines.coroutineScope

/** Room's DBUtil.performSuspending(db, isReadOnly, inTransaction, block) for a `suspend () -> R` block. */
object QueryUtils {
    @JvmStatic
    suspend fun runQuery(block: suspend () -> Any?, database: BaseDatabase, isReadOnly: Boolean, inTransaction: Boolean): Any? =
        coroutineScope { TransactionCoroutine(block, database, inTransaction, isReadOnly).invoke(this) }
}
