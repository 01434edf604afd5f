/*
 * Holds one value that collectors observe. The value lives in a volatile field that is read and
 * written through Unsafe at stateOffset, and null is stored as CoroutineUtils.NULL, so the field
 * itself is never null. Each collector holds a StateSlot whose state moves between NONE, PENDING
 * and a parked waiter. updateState writes under the lock and then marks or resumes slots outside
 * it. subscriptionCount serves as a sequence number for those notify passes.
 */
package unnamed

import sun.misc.Unsafe
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class StateFlowImpl(@Volatile private var `_state$volatile`: Any?) : SlotFlowBase(), LifecycleCallback, Fusible, MutableValueFlow, FlowCollector {
    /**
     * Not a collector count: it is even when idle and odd while a notify pass runs, and each
     * update during a pass adds 2 so it stays odd but changes.
     */
    var subscriptionCount = 0

    companion object {
        /**
         * The field is looked up by name, so renaming the backing field makes class initialisation
         * throw.
         */
        @JvmField
        val stateOffset: Long = UnsafeAccess.unsafe.objectFieldOffset(StateFlowImpl::class.java.getDeclaredField("_state\$volatile"))
    }

    override fun createSlot(): FlowSlot = StateSlot()

    @Suppress("UNCHECKED_CAST")
    override fun createSlotArray(): Array<FlowSlot?> = arrayOfNulls<StateSlot>(2) as Array<FlowSlot?>

    /**
     * Returns this unchanged for 0, 1 or -2 with DROP_OLDEST, or 0 or -3 with SUSPEND. For
     * example, fuse(1, DROP_OLDEST) is this, while fuse(64, SUSPEND) is wrapped in
     * BufferedFlowOperator.
     */
    override fun fuse(timeout: Int, mode: BufferOverflow): LifecycleCallback {
        if ((timeout >= 0 && timeout < 2 || timeout == -2) && mode == BufferOverflow.DROP_OLDEST ||
            (timeout == 0 || timeout == -3) && mode == BufferOverflow.SUSPEND) {
            return this
        }
        return BufferedFlowOperator(this, EmptyCoroutineContext, timeout, mode)
    }

    override suspend fun collect(collector: FlowCollector) {
        val slot = allocateSlot() as StateSlot
        try {
            val job = coroutineContext[JobKey.KEY] as JobHandle?
            var oldState: Any? = null
            while (true) {
                val newState = UnsafeAccess.unsafe.getObjectVolatile(this, stateOffset)
                // Checked on every loop, so a cancelled collector stops even while values keep
                // changing.
                if (job != null && !job.isActive()) {
                    throw job.getCancellationException()
                }
                // oldState starts null, so the first pass always emits; after that, a value equal
                // to the last emitted one is skipped.
                if (oldState == null || oldState != newState) {
                    collector.emit(if (newState === CoroutineUtils.NULL) null else newState)
                    oldState = newState
                }
                // Wait for the next update unless one is already pending
                if (slot.state.getAndSet(SlotStates.NONE) !== SlotStates.PENDING) {
                    suspendCoroutineUninterceptedOrReturn<Unit> { uCont ->
                        val waiter = CancellableWaiter(1, CoroutineResults.intercepted(uCont))
                        waiter.initCancellability()
                        val ref = slot.state
                        // Parks the waiter in the slot. If an updater set PENDING in the meantime,
                        // the slot is no longer NONE and the waiter resumes at once, so no update
                        // is lost.
                        while (!ref.compareAndSet(SlotStates.NONE, waiter)) {
                            if (ref.get() !== SlotStates.NONE) {
                                waiter.resumeWith(Unit)
                                break
                            }
                        }
                        waiter.getResult()
                    }
                }
            }
        } finally {
            // Frees the slot on every exit, cancellation included.
            freeSlot(slot)
        }
    }

    fun getValue(): Any? {
        val v = UnsafeAccess.unsafe.getObjectVolatile(this, stateOffset)
        return if (v === CoroutineUtils.NULL) null else v
    }

    override suspend fun emit(value: Any?) {
        setValue(value)
    }

    fun setValue(newValue: Any?) {
        // A null expectedState makes this an unconditional set.
        updateState(null, newValue ?: CoroutineUtils.NULL)
    }

    fun updateState(expectedState: Any?, newState: Any?): Boolean {
        var curSequence = 0
        var curSlots: Array<FlowSlot?>? = null
        synchronized(this) {
            val unsafe: Unsafe = UnsafeAccess.unsafe
            val oldState = unsafe.getObjectVolatile(this, stateOffset)
            // A conditional update fails only on a mismatch; an equal new value returns true
            // without waking anyone.
            if (expectedState != null && oldState != expectedState) {
                return false
            }
            if (oldState == newState) {
                return true
            }
            unsafe.putObjectVolatile(this, stateOffset, newState)

            val count = this.subscriptionCount
            // Even count: this thread becomes the notifier, e.g. 4 becomes 5 and curSequence is 5.
            if ((count and 1) == 0) {
                curSequence = count + 1
                this.subscriptionCount = curSequence
                curSlots = slots
            } else {
                // An odd count means another thread is already notifying the collectors
                this.subscriptionCount = count + 2
                return true
            }
        }
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val stateSlots = curSlots as Array<StateSlot?>?
            if (stateSlots != null) {
                for (slot in stateSlots) {
                    if (slot != null) {
                        val ref = slot.state
                        pending@ while (true) {
                            // A null state is a free slot. PENDING already has a wakeup queued.
                            val current = ref.get() ?: break
                            if (current === SlotStates.PENDING) {
                                break
                            }
                            // NONE means the collector is running; PENDING makes its next check
                            // skip suspending.
                            if (current === SlotStates.NONE) {
                                while (!ref.compareAndSet(current, SlotStates.PENDING)) {
                                    if (ref.get() !== current) {
                                        continue@pending
                                    }
                                }
                                break
                            }
                            // Otherwise a waiter is parked: clear it to NONE and resume it,
                            // retrying only while that waiter is still there.
                            do {
                                if (ref.compareAndSet(current, SlotStates.NONE)) {
                                    (current as CancellableWaiter).resumeWith(Unit)
                                    break@pending
                                }
                            } while (ref.get() === current)
                        }
                    }
                }
            }
            synchronized(this) {
                val count = this.subscriptionCount
                // No update during the pass (count still 5) sets 6 and ends; otherwise, e.g. count
                // 7, the current slots are rescanned with curSequence 7.
                if (count == curSequence) {
                    this.subscriptionCount = curSequence + 1
                    return true
                }
                curSlots = slots
                curSequence = count
            }
        }
    }
}
