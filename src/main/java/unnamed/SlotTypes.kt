package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flowOn
import kotlin.coroutines.CoroutineContext

// StateFlowImpl's slot types (kotlinx StateFlowSlot / AbstractSharedFlowSlot).
typealias StateSlot = ReferenceGate
typealias FlowSlot = GateBase

/** The slot's state reference under the name StateFlowImpl reads. */
@Suppress("UNCHECKED_CAST")
val StateSlot.state: AtomicReference<Any?>
    get() = ref as AtomicReference<Any?>

/** kotlinx FusibleFlow: a flow that can merge a buffer request into itself. */
interface Fusible {
    fun fuse(timeout: Int, mode: BufferOverflow): LifecycleCallback
}

/** Marker for a mutable state flow (kotlinx MutableStateFlow). */
interface MutableValueFlow

/** kotlinx AbstractSharedFlow: keeps one slot per collector. */
abstract class SlotFlowBase : GateKey {
    var slots: Array<FlowSlot?>? = null
        private set

    abstract fun createSlot(): FlowSlot

    abstract fun createSlotArray(): Array<FlowSlot?>

    fun allocateSlot(): FlowSlot = synchronized(this) {
        var current = slots ?: createSlotArray().also { slots = it }
        var index = current.indexOfFirst { it == null || it.tryAcquire(this) }
        if (index < 0) {
            index = current.size
            current = current.copyOf(current.size * 2)
            slots = current
        }
        current[index] ?: createSlot().also { it.tryAcquire(this); current[index] = it }
    }

    fun freeSlot(slot: FlowSlot) {
        val resumes = synchronized(this) { slot.release(this) }
        for (target in resumes) target?.resumeWith(Result.success(Unit))
    }
}

/** Marker values of a state slot (kotlinx StateFlow NONE / PENDING symbols). */
object SlotStates {
    @JvmField val NONE: Any = CoroutineLauncher.acquired

    @JvmField val PENDING = Any()
}

/** A parked collector that is resumed at most once (kotlinx CancellableContinuationImpl). */
class CancellableWaiter(val resumeMode: Int, private val delegate: Continuation<Unit>) {
    private val decision = AtomicReference<Any?>(null)

    fun initCancellability() {
    }

    fun resumeWith(value: Unit) {
        if (!decision.compareAndSet(null, value)) delegate.resumeWith(Result.success(value))
    }

    fun getResult(): Any? = if (decision.compareAndSet(null, COROUTINE_SUSPENDED)) COROUTINE_SUSPENDED else Unit
}

/** kotlinx Job.Key. */
object JobKey {
    @JvmField val KEY: CoroutineContext.Key<Job> = Job
}

/** sun.misc.Unsafe for StateFlowImpl's volatile field. */
object UnsafeAccess {
    @JvmField
    val unsafe: sun.misc.Unsafe =
        sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").also { it.isAccessible = true }.get(null) as sun.misc.Unsafe
}

/** A flow collected through a buffer in a context (kotlinx ChannelFlowOperatorImpl). */
class BufferedFlowOperator(
    private val flow: LifecycleCallback,
    private val context: CoroutineContext,
    private val capacity: Int,
    private val overflow: BufferOverflow,
) : LifecycleCallback {
    override suspend fun collect(collector: FlowCollector) {
        flow.buffer(capacity, overflow).flowOn(context).collect(collector)
    }
}
