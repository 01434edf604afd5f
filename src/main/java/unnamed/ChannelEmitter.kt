/*
 * Sends each emitted value into channel wrapped in an IndexedItem tagged with index. It then
 * suspends once by redispatching itself, so other work on the dispatcher can run before the next
 * value.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.ensureActive

class ChannelEmitter(
    val channel: ValueChannel,
    val index: Int
) : FlowCollector {
    override suspend fun emit(value: Any?) {
        channel.send(IndexedItem(index, value))
        // Yield to the dispatcher after each send
        suspendCoroutineUninterceptedOrReturn<Unit> { uCont ->
            val context = uCont.context
            // Throws here if the coroutine is cancelled, before any redispatch.
            context.ensureActive()
            // Without a DispatchedCall there is nothing to redispatch, so it returns Unit without
            // suspending.
            val dispatched = CoroutineResults.intercepted(uCont) as? DispatchedCall
                ?: return@suspendCoroutineUninterceptedOrReturn Unit
            val dispatcher = dispatched.dispatcher
            if (FlowSupport.isDispatchNeeded(dispatcher, context)) {
                dispatched.state = Unit
                dispatched.resumeMode = 1
                dispatcher.dispatch(context, dispatched)
            } else {
                // When no dispatch is reported as needed, a YieldMarker is added to the context
                // for the dispatch call.
                val yieldContext = context.plus(YieldMarker(YieldMarker.KEY))
                dispatched.state = Unit
                dispatched.resumeMode = 1
                dispatcher.dispatch(yieldContext, dispatched)
            }
            // Resumption comes from the dispatched task, with Unit as its state.
            COROUTINE_SUSPENDED
        }
    }
}
