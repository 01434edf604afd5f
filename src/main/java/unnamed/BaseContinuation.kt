package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Base of the hand-written coroutine state machines, behaving like kotlin's BaseContinuationImpl
 * (internal there): resumeWith runs invokeSuspend with the raw result and, unless it suspends,
 * hands the outcome on to the completion.
 */
abstract class BaseContinuation(@JvmField val completion: Continuation<Any?>?) : Continuation<Any?>, java.io.Serializable {

    abstract fun invokeSuspend(result: Any?): Any?

    override val context: CoroutineContext
        get() = completion!!.context

    override fun resumeWith(result: Result<Any?>) {
        var current = this
        var param: Any? = result.fold({ it }, { Results.failure(it) })
        while (true) {
            val next = current.completion!!
            val outcome: Any? = try {
                current.invokeSuspend(param).also { if (it === COROUTINE_SUSPENDED) return }
            } catch (e: Throwable) {
                Results.failure(e)
            }
            if (next is BaseContinuation) {
                current = next
                param = outcome
            } else {
                val error = Results.exceptionOf(outcome)
                next.resumeWith(if (error == null) Result.success(outcome) else Result.failure(error))
                return
            }
        }
    }
}
