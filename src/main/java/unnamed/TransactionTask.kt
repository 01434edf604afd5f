package unnamed

import al.maxtravel.smsgateway.data.AppDatabase

/** The block Room's withTransaction runs: a `suspend () -> Any?` block (UpdateStatusTask, SendStatusUpdateLambda). */
class TransactionTask(val database: AppDatabase, val block: Any, completion: TaskContinuation?, val kind: Number) : suspend () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): Any? = (block as suspend () -> Any?)()
}

typealias DatabaseBlock = TransactionTask
