package unnamed

import androidx.room.Transactor
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Room's transaction type under the names the transaction glue uses.
typealias ExecutionMode = Transactor.SQLiteTransactionType
typealias TransactionMode = ExecutionMode

// RetryUntil's name for the pooled connection.
typealias ExecutionScope = ServiceHolder

/** The raw connection of a Room pooled connection (RawConnectionAccessor.rawConnection). */
interface ConnectionWrapper {
    fun unwrap(): SessionContext
}

/** Room's pooled connection (Transactor + RawConnectionAccessor) under the names the glue calls. */
open class ServiceHolder(private val transactor: Transactor) : ConnectionWrapper {
    @JvmField val context: SessionContext = SessionContext(ConnectionAccess.rawConnection(transactor))

    override fun unwrap(): SessionContext = context

    suspend fun start(mode: TransactionMode, block: suspend (Any?) -> Any?): Any? =
        transactor.withTransaction(mode) { block(this) }

    suspend fun launch(mode: TransactionMode, block: suspend (Any?) -> Any?): Any? = start(mode, block)

    suspend fun isReady(): Boolean = transactor.inTransaction()

    suspend fun dispatch(sql: String, block: Operation): Any? = transactor.usePrepared(sql) { block.invoke(it) }

    /** isReady with an explicit continuation. */
    fun checkActive(continuation: Continuation<Any?>): Any? =
        suspend { isReady() }.startCoroutineUninterceptedOrReturn(continuation)

    /** start with an explicit continuation; the block is a two-argument suspend lambda (scope, continuation). */
    fun execute(mode: ExecutionMode?, block: BlockFunction, continuation: Continuation<Any?>): Any? =
        suspend {
            start(mode!!) { scope -> suspendCoroutineUninterceptedOrReturn { c -> block.invoke(scope, c) } }
        }.startCoroutineUninterceptedOrReturn(continuation)
}
