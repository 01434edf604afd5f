/*
 * Records the send outcome of one message part and then syncs its status. The continuation moves
 * through labels 0 to 3: it looks the record up by messageId and index, writes an updated copy,
 * then calls syncStatus, whose result becomes the final result. invoke always builds a fresh
 * instance starting at label 0.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class SendStatusUpdateLambda(
    val repository: SmsRepository,
    val messageId: String,
    val index: Int,
    val success: Boolean,
    val errorMessage: String?,
    completion: CoroutineContinuation?) : CoroutineLambda(1, completion), Operation {

    override fun invoke(completion: Any?): Any? {
        return SendStatusUpdateLambda(repository, messageId, index, success, errorMessage, (completion as CoroutineContinuation))
            .invokeSuspend(Unit)
    }

    /**
     * 0 before start, 1 after the lookup, 2 after the save and 3 after syncStatus begins; any
     * other value logs an error and returns null.
     */
    var label: Byte = 0

    override fun invokeSuspend(result: Any?): Any? {
        val smsDao = repository.smsDao as SmsDao
        val state = label
        val suspended = COROUTINE_SUSPENDED
        var found: Any? = null
        when (state.toInt()) {
            0 -> {
                CoroutineUtils.throwOnFailure(result)
                label = 1
                // Runs the lookup on the DAO's database; a direct return is used as found without
                // suspending.
                found = CoroutineUtils.runInDatabase(this, FindSmsQuery(messageId, index), smsDao.database, true, false)
                if (found == suspended) return suspended
            }
            1 -> {
                CoroutineUtils.throwOnFailure(result)
                found = result
            }
            2 -> {
                CoroutineUtils.throwOnFailure(result)
            }
            3 -> {
                CoroutineUtils.throwOnFailure(result)
                return result
            }
            else -> {
                Logger.error("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Step 2 is skipped when resuming after the record has already been saved.
        if (state.toInt() != 2) {
            val smsEntity = found as SmsRecord?
            val base = smsEntity ?: SmsRecord(messageId, index, "pending", "pending", null, System.currentTimeMillis())
            val newStatus = if (success) "ok" else "failed"
            // Success keeps the stored detail, or null if nothing was found; failure stores
            // errorMessage. For example, success false, errorMessage timeout and no stored record
            // give status failed with detail timeout.
            val newStatusDetail = if (success) smsEntity?.detail else errorMessage
            val updated = SmsRecord.copyWith(base, newStatus, null, newStatusDetail,
                System.currentTimeMillis(), 11)
            label = 2
            // syncStatus starts only after this save returns or resumes.
            val saved = CoroutineUtils.runInDatabase(this, DaoOperationLambda(smsDao, updated, 3.toByte()), smsDao.database, false, true)
            if (saved == suspended) return suspended
        }
        label = 3
        // Its result, suspended or final, is returned as is; a resume at label 3 returns the
        // resumed value.
        return repository.syncStatus(messageId, this)
    }
}
