package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref

// RoomFlowWorker's names for kotlin/kotlinx types.
typealias ScopeHandle = CoroutineScope
typealias ExecutionContext = CoroutineContext
typealias ListSink = Ref.ObjectRef<Any?>

/** kotlinx Mutex with lock taking an explicit continuation. */
class LockGate(private val mutex: Mutex) {
    fun lock(continuation: Continuation<Any?>): Any? =
        suspend { mutex.lock(null) }.startCoroutineUninterceptedOrReturn(continuation)

    fun unlock(owner: Any?) = mutex.unlock(owner)
}

/** kotlinx flow-context helpers (threadContextElements, withContextUndispatched) stand-ins. */
object FlowUtils {
    /** The number of thread-context elements in the context (kotlinx threadContextElements). */
    @JvmStatic
    fun contextOf(context: CoroutineContext): Any =
        context.fold(0) { count, element -> if (element is ThreadContextElement<*>) count + 1 else count }

    /** Runs the two-argument suspend block with the value in the given context (kotlinx withContextUndispatched). */
    @JvmStatic
    suspend fun transform(context: CoroutineContext, value: Any?, countOrElement: Any?, block: MessageFlowTransform): Any? =
        withContext(context) { suspendCoroutineUninterceptedOrReturn<Any?> { c -> block.invoke(value, c) } }
}
