/*
 * Runs two resumable suspend bodies as a hand-written state machine chosen by kind: one holds a
 * LockGate while a block runs in its own scope, the other counts a set of observed tables and
 * forwards their changes to a collector. label records the step to resume at, while pendingValue
 * and payload carry the values that must survive a suspension. invoke builds a fresh worker
 * through create and starts it with invokeSuspend, which hands off to runTransaction or runFlow. A
 * returned COROUTINE_SUSPENDED means the worker will be resumed later with the next result.
 */
package unnamed

import al.maxtravel.smsgateway.data.AppDatabase_Impl
import java.io.Serializable
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class RoomFlowWorker :
    SuspendBlock,
    BlockFunction {
    /**
     * Set once by the constructor: 0 for the locked block, 1 for the table flow.
     */
    val kind: Byte
    /**
     * Each step stores the next label before a call that may suspend, so the next invokeSuspend
     * continues at the right step.
     */
    var label: Byte = 0
    /**
     * Carries the collector for kind 1 or the gate for kind 0 across suspensions.
     */
    var pendingValue: Any? = null
    val source: Any?
    var payload: Serializable? = null
    val auxiliary: Any?

    constructor(tracker: TableTracker, tableIds: IntArray, tableNames: Array<String>, completion: ResumeHandle) : super(2, completion) {
        kind = 1
        source = tracker
        payload = tableIds
        auxiliary = tableNames
    }

    constructor(gate: LockGate, block: BlockFunction, completion: ResumeHandle) : super(2, completion) {
        kind = 0
        source = gate
        auxiliary = block
    }

    override fun invoke(receiver: Any?, completion: Any?): Any? {
        val unit = Unit
        // Kind 0 returns whatever its body returns, while kind 1 always reports suspended.
        return if (kind.toInt() == 0) {
            val scope = receiver as ScopeHandle
            (create(completion as ResumeHandle, scope) as RoomFlowWorker).invokeSuspend(unit)
        } else {
            val collector = receiver as ValueCollector
            (create(completion as ResumeHandle, collector) as RoomFlowWorker).invokeSuspend(unit)
            COROUTINE_SUSPENDED
        }
    }

    override fun create(completion: ResumeHandle, value: Any?): ResumeHandle {
        return when (kind.toInt()) {
            // The copy starts at label 0; only the flow kind stores the value, because runFlow
            // reads the collector from pendingValue at step 0.
            0 -> RoomFlowWorker(source as LockGate, auxiliary as BlockFunction, completion)
            else -> {
                val worker = RoomFlowWorker(source as TableTracker, payload as IntArray, auxiliary as Array<String>, completion)
                worker.pendingValue = value
                worker
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        return when (kind.toInt()) {
            0 -> runTransaction(result)
            else -> runFlow(result)
        }
    }

    // Runs the block in its own scope while the gate is held; the gate is released on every exit.
    private fun runTransaction(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val gate: LockGate
        // Label 2 means the scoped block has resumed after suspending; a failure still releases
        // the gate before it propagates.
        if (label.toInt() == 2) {
            gate = pendingValue as LockGate
            try {
                SuspendSupport.throwOnFailure(result)
            } catch (e: Throwable) {
                gate.unlock(null)
                throw e
            }
        } else {
            val block: BlockFunction
            when (label.toInt()) {
                0 -> {
                    SuspendSupport.throwOnFailure(result)
                    gate = source as LockGate
                    block = auxiliary as BlockFunction
                    pendingValue = gate
                    payload = block as SuspendBlock
                    // Label 1 is stored before locking, so a suspended acquire resumes in branch 1
                    // with the gate and block restored from the fields.
                    label = 1
                    if (gate.lock(this) === suspended) {
                        return suspended
                    }
                }

                1 -> {
                    block = payload as SuspendBlock as BlockFunction
                    gate = pendingValue as LockGate
                    SuspendSupport.throwOnFailure(result)
                }

                else -> {
                    MainActivityHooks.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            var scoped: Any? = null
            try {
                val body = ScopedBlock(6.toByte(), null, block)
                pendingValue = gate
                payload = null
                // Label 2 is stored before the scoped run, so a suspended block resumes straight
                // into the unlock path.
                label = 2
                scoped = CoroutineLauncher.runScoped(body, this)
            } catch (e: Throwable) {
                gate.unlock(null)
                throw e
            }
            if (scoped === suspended) {
                return suspended
            }
        }
        gate.unlock(null)
        return Unit
    }

    private fun runFlow(result: Any?): Any? {
        val tableIds = payload as IntArray
        val tracker = source as TableTracker
        val suspended = COROUTINE_SUSPENDED
        val failure: Throwable
        // Label 3 is reached only when collection has ended: a failure result is caught, and a
        // normal result becomes a KotlinNothingValueException, so either way a Throwable is held for the
        // release below.
        if (label.toInt() == 3) {
            failure =
                try {
                    SuspendSupport.throwOnFailure(result)
                    throw KotlinNothingValueException()
                } catch (e: Throwable) {
                    e
                }
        } else {
            val collector: ValueCollector
            var needsContext = true
            var context: Any? = null
            when (label.toInt()) {
                0 -> {
                    SuspendSupport.throwOnFailure(result)
                    collector = pendingValue as ValueCollector
                    // A table whose observer count leaves zero needs a sync.
                    val states = tracker.observedTables
                    val lock: ReentrantLock = states.lock
                    lock.lock()
                    var shouldSync = false
                    try {
                        var added = false
                        for (tableId in tableIds) {
                            // Counts of 0 and 2 for two tables become 1 and 3, and the first table
                            // sets needsSync.
                            val previous = states.counts[tableId]
                            states.counts[tableId] = previous + 1
                            if (previous == 0L) {
                                states.needsSync = true
                                added = true
                            }
                        }
                        // A sync runs when any count left zero or a sync was already pending or
                        // requested; this is decided under the lock, but the database work runs
                        // after the lock is released.
                        shouldSync = added || states.needsSync || states.syncRequested
                    } finally {
                        lock.unlock()
                    }
                    if (shouldSync) {
                        val database: AppDatabase_Impl = tracker.database
                        pendingValue = collector
                        label = 1
                        // Getting the database context may suspend; the worker then resumes at
                        // label 1 with the context as its result.
                        context = SuspendSupport.databaseContext(database, false, this)
                        if (context === suspended) {
                            return suspended
                        }
                    } else {
                        needsContext = false
                    }
                }

                1 -> {
                    collector = pendingValue as ValueCollector
                    SuspendSupport.throwOnFailure(result)
                    context = result
                }

                2 -> {
                    collector = pendingValue as ValueCollector
                    SuspendSupport.throwOnFailure(result)
                    // Label 2 resumes after the sync has already run, so the context is not
                    // fetched again.
                    needsContext = false
                }

                else -> {
                    MainActivityHooks.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            if (needsContext) {
                val databaseContext = context as ExecutionContext
                // The sync runs inside the database context, and label 2 is stored first so that
                // resuming skips straight to collecting.
                val start = GatewayStartCoroutine(4.toByte(), null, tracker)
                pendingValue = collector
                label = 2
                if (CoroutineLauncher.withContext(databaseContext, start, this) === suspended) {
                    return suspended
                }
            }
            failure =
                try {
                    val sink = ListSink()
                    val dispatcher = tracker.dispatcher
                    val changeCollector = SuspendCollector(sink, collector, auxiliary as Array<String>, payload as IntArray)
                    pendingValue = null
                    label = 3
                    // With label 3 stored, this worker is handed to awaitChanges and reports
                    // suspended; collection only ends by a throw, which is caught and kept as the
                    // failure.
                    dispatcher.awaitChanges(changeCollector, this)
                    return suspended
                } catch (e: Throwable) {
                    e
                }
        }
        // Release the observed tables again before rethrowing.
        val states = tracker.observedTables
        val lock: ReentrantLock = states.lock
        lock.lock()
        try {
            var removed = false
            for (tableId in tableIds) {
                // Each count drops by one; a table going from 1 to 0 has lost its last observer
                // and sets needsSync, mirroring the increment.
                val previous = states.counts[tableId]
                states.counts[tableId] = previous - 1
                if (previous == 1L) {
                    states.needsSync = true
                    removed = true
                }
            }
            if (!removed && !states.needsSync) {
                states.syncRequested
            }
        } finally {
            lock.unlock()
        }
        // The saved failure is rethrown only after the counts are released, so this path never
        // returns normally.
        throw failure
    }
}
