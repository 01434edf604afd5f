/*
 * Waits a fixed delay and then asks the gateway service to connect its web socket. invoke builds a
 * fresh copy bound to the caller's continuation. invokeSuspend delays on the first run and, once
 * the delay finishes or the coroutine resumes, calls connectWebSocket and returns unit.
 */
package unnamed

import al.maxtravel.smsgateway.service.SmsGatewayService
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class DelayedReconnectLambda(delayMillis: Long, val service: SmsGatewayService, completion: CoroutineContinuation?) : CoroutineLambda(2, completion), SuspendFunction {
    var label: Boolean = false
    val delayMillis: Long = delayMillis

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as Scope
        return (create(p2 as CoroutineContinuation, scope) as DelayedReconnectLambda).invokeSuspend(Unit)
    }

    override fun create(completion: CoroutineContinuation, value: Any?): CoroutineContinuation {
        // The scope argument is not kept; only the delay and the service carry over to the copy.
        return DelayedReconnectLambda(delayMillis.toLong(), service, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        if (label) {
            if (!label) {
                Logger.error("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            CoroutineUtils.throwOnFailure(result)
        } else {
            CoroutineUtils.throwOnFailure(result)
            val millis: Long = delayMillis.toLong()
            label = true
            val delayResult = Timing.delay(millis, this)
            val suspended = COROUTINE_SUSPENDED
            if (delayResult == suspended) {
                return suspended
            }
        }
        // Reached both when the delay returns at once and after resuming.
        service.connectWebSocket()
        return Unit
    }
}
