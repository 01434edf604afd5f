package unnamed

import kotlin.coroutines.Continuation

/** Lets a hand-written state machine that wants a BaseContinuation resume any continuation: hands the result on as is. */
class ContinuationAdapter(completion: Continuation<Any?>) : BaseContinuation(completion) {

    override fun invokeSuspend(result: Any?): Any? = result
}
