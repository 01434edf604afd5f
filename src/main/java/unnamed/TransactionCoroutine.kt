/*
 * Wraps the block, database and flags in a TransactionBlock and runs it through withConnection,
 * with inTransaction as the first argument, returning its result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class TransactionCoroutine(
    private val block: suspend () -> Any?,
    private val database: BaseDatabase,
    private val inTransaction: Boolean,
    private val readOnly: Boolean,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val transactionBlock = TransactionBlock(null, block, database, readOnly, inTransaction)
        return database.withConnection(inTransaction, transactionBlock)
    }
}
