/*
 * Runs as one of the per-flow coroutines that MergeFlow launches. It wraps the channel in an
 * IndexedEmitter tagged with this task's index, collects flows[index] through it, and then
 * decrements the counter shared by all sibling tasks. That counter starts at the flow count, so
 * the task whose decrement brings it to zero closes the channel, which ends the receiver's loop.
 * invoke always builds a fresh instance through create, so the started flag belongs to a single
 * run.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Collects one of the flows into the shared channel and closes the channel once the last collector finishes
class ParallelTask(
    val flows: Array<FlowSource>,
    val index: Int,
    val activeCount: AtomicInteger,
    val resultChannel: ResultChannel,
    completion: TaskContinuation?
) : SuspendLambdaBase(2, completion), TwoArgLambda {
    var started = false

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p2 as TaskContinuation?, p1) as ParallelTask).invokeSuspend(Unit)
    }

    override fun create(completion: TaskContinuation?, value: Any?): TaskContinuation {
        return ParallelTask(flows, index, activeCount, resultChannel, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        if (!started) {
            Results.throwOnFailure(result)
            try {
                val flow = flows[index]
                val emitter = IndexedEmitter(resultChannel, index)
                // Set before collecting so that a resume after suspension takes the second branch
                // instead of starting the collection again.
                started = true
                val outcome = flow.collect(emitter, this)
                if (outcome === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            } catch (e: Throwable) {
                // A failed collection still counts as finished; without this decrement the count
                // would never reach zero and the receiver would wait on an open channel.
                if (activeCount.decrementAndGet() == 0) {
                    ChannelOps.close(resultChannel)
                }
                throw e
            }
        } else {
            if (!started) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            try {
                Results.throwOnFailure(result)
            } catch (e: Throwable) {
                if (activeCount.decrementAndGet() == 0) {
                    ChannelOps.close(resultChannel)
                }
                throw e
            }
        }
        if (activeCount.decrementAndGet() == 0) {
            ChannelOps.close(resultChannel)
        }
        return Unit
    }
}
