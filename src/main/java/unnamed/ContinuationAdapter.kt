package unnamed

import kotlin.coroutines.Continuation

/** Lets a hand-written state machine that wants a Continuation2 resume any continuation: hands the result on as is. */
class ContinuationAdapter(completion: Continuation<Any?>) : Continuation2(completion) {

    override fun invokeSuspend(result: Any?): Any? = result
}
