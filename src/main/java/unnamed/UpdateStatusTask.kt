package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Records a delivery report for one part: the part's delivery status, the error as its detail (or the stored
 * detail when there is none), a missing record being created; then syncs the job's status.
 */
class UpdateStatusTask(
    val repository: SmsRepository,
    val messageId: String,
    val partIndex: Int,
    val status: MessageStatus,
    val error: String?,
    completion: TaskContinuation?
) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        val dao = repository.smsDao
        val found = SuspendSupport.performSuspending(FindSmsQuery(messageId, partIndex), dao.database, true, false) as SmsRecord?
        val base = found ?: SmsRecord(messageId, partIndex, "pending", "pending", null, System.currentTimeMillis())
        val updated = SmsRecord.copyWith(base, null, status.value, error ?: base.detail, System.currentTimeMillis(), 4)
        SuspendSupport.performSuspending(DaoOperationLambda(dao, updated, 3), dao.database, false, true)
        return suspendCoroutineUninterceptedOrReturn { repository.syncStatus(messageId, it) }
    }
}
