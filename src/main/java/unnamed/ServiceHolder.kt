package unnamed

import androidx.room.Transactor
import androidx.sqlite.SQLiteConnection

// Room's transaction type under the names the transaction glue uses.
typealias ExecutionMode = Transactor.SQLiteTransactionType
typealias TransactionMode = ExecutionMode

/** The raw connection of a Room pooled connection (RawConnectionAccessor.rawConnection). */
interface ConnectionWrapper {
    fun unwrap(): SessionContext
}

/** Room's pooled connection (Transactor + RawConnectionAccessor) under the names the glue calls. */
open class ServiceHolder(private val transactor: Transactor, rawConnection: SQLiteConnection) : ConnectionWrapper {
    @JvmField val context: SessionContext = SessionContext(rawConnection)

    override fun unwrap(): SessionContext = context

    suspend fun start(mode: TransactionMode, block: suspend (Any?) -> Any?): Any? =
        transactor.withTransaction(mode) { block(this) }

    suspend fun launch(mode: TransactionMode, block: suspend (Any?) -> Any?): Any? = start(mode, block)

    suspend fun isReady(): Boolean = transactor.inTransaction()

    suspend fun dispatch(sql: String, block: Operation): Any? = transactor.usePrepared(sql) { block.invoke(it) }
}
