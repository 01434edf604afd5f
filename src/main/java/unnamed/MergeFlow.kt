/*
 * Merges several flows in the style of combine. On first entry it launches one ParallelTask per
 * flow into the stored scope, all feeding one channel of IndexedItem values, and then loops
 * receiving from that channel. Each slot of latest holds the newest value from one flow and starts
 * as the NULL_MARKER sentinel. remaining counts the slots still holding the sentinel; once it
 * reaches zero, every drained batch is handed to transform together with the collector. Locals are
 * copied into fields before each suspension and read back on resume, and label picks the re-entry
 * point: 1 for a pending receive, 2 for a pending transform.
 */
package unnamed

import java.util.Arrays
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Collects all flows in parallel and hands the latest value of each to the transform once every flow has emitted
class MergeFlow(
    val flows: Array<FlowSource>,
    val transform: ThreeArgLambda,
    val collector: Collector,
    completion: TaskContinuation?
) : SuspendLambdaBase(2, completion), TwoArgLambda {
    var values: Array<Any?>? = null
    var resultChannel: ChannelReceiver? = null
    var lastEmitEpochs: ByteArray? = null
    var size = 0
    var remaining = 0
    /**
     * Round counter kept in byte range: it is advanced through toByte, so 127 wraps to -128, and
     * it is compared with lastEmitEpochs to allow one value per flow per round.
     */
    var epoch = 0
    var label: Byte = 0
    var scope: TaskScope? = null

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p2 as TaskContinuation?, p1) as MergeFlow).invokeSuspend(Unit)
    }

    override fun create(completion: TaskContinuation?, value: Any?): TaskContinuation {
        val task = MergeFlow(flows, transform, collector, completion)
        task.scope = value as TaskScope?
        return task
    }

    override fun invokeSuspend(result: Any?): Any? {
        val marker = CoroutineHelpers.NULL_MARKER
        val scope = this.scope
        val state = label
        val suspended = COROUTINE_SUSPENDED
        var remaining: Int
        val size: Int
        val epochs: ByteArray
        val channel: ChannelReceiver
        val latest: Array<Any?>
        var epoch: Int
        var received: Any?
        if (state.toInt() == 1) {
            epoch = this.epoch
            remaining = this.remaining
            size = this.size
            epochs = lastEmitEpochs!!
            channel = resultChannel!!
            latest = values!!
            Results.throwOnFailure(result)
            // The receive result arrives boxed; its holder is either an IndexedItem or a
            // ChannelFailure.
            received = (result as ChannelResultBox).holder
        } else {
            val previousEpoch: Int
            if (state.toInt() != 0) {
                if (state.toInt() != 2 && state.toInt() != 3) {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                previousEpoch = this.epoch
                remaining = this.remaining
                size = this.size
                epochs = lastEmitEpochs!!
                channel = resultChannel!!
                latest = values!!
                Results.throwOnFailure(result)
            } else {
                Results.throwOnFailure(result)
                val flows = this.flows
                remaining = flows.size
                // With no flows, nothing is launched and transform is never called.
                if (remaining == 0) {
                    return Unit
                }
                latest = arrayOfNulls(remaining)
                Arrays.fill(latest, 0, remaining, marker)
                val created = Builders.channel(remaining, null, 6)
                val activeCount = AtomicInteger(remaining)
                for (index in 0 until remaining) {
                    Builders.launch(scope, null, ParallelTask(flows, index, activeCount, created, null), 3)
                }
                epochs = ByteArray(remaining)
                previousEpoch = 0
                size = remaining
                channel = created
            }
            epoch = (previousEpoch + 1).toByte().toInt()
            this.scope = null
            values = latest
            resultChannel = channel
            lastEmitEpochs = epochs
            this.size = size
            this.remaining = remaining
            this.epoch = epoch
            label = 1
            received = channel.receiveCatching(this)
            if (received === suspended) {
                return suspended
            }
        }
        do {
            // A failure result, such as the one returned after the last ParallelTask closes the
            // channel, is treated as the end of input, and the method returns Unit.
            if (received is ChannelFailure) {
                received = null
            }
            var item = received as IndexedItem?
            if (item == null) {
                return Unit
            }
            // Drain what is already buffered, at most one value per flow in this epoch
            do {
                val index = item!!.index
                val previous = latest[index]
                latest[index] = item.value
                if (previous === marker) {
                    remaining--
                }
                // The value is stored before this check, so a second value from the same flow in
                // one round overwrites the first and ends the drain. Example with two flows: a1
                // fills slot 0 (remaining goes from 2 to 1), tryReceive gives b1 for slot 1
                // (remaining 0), the next poll is empty, and transform sees [a1, b1].
                if (epochs[index].toInt() == epoch) {
                    break
                }
                epochs[index] = epoch.toByte()
                var polled = channel.tryReceive()
                if (polled is ChannelFailure) {
                    polled = null
                }
                item = polled as IndexedItem?
            } while (item != null)
            if (remaining == 0) {
                this.scope = null
                values = latest
                resultChannel = channel
                lastEmitEpochs = epochs
                this.size = size
                this.remaining = remaining
                this.epoch = epoch
                label = 2
                // If transform suspends, the break leaves the outer loop and returns suspended;
                // the label-2 resume then starts the next round by advancing the epoch and
                // receiving again.
                if (transform.invoke(collector, latest, this) === suspended) {
                    break
                }
            }
            epoch = (epoch + 1).toByte().toInt()
            this.scope = null
            values = latest
            resultChannel = channel
            lastEmitEpochs = epochs
            this.size = size
            this.remaining = remaining
            this.epoch = epoch
            label = 1
            received = channel.receiveCatching(this)
        } while (received !== suspended)
        return suspended
    }
}
