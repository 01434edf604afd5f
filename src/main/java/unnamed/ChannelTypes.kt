package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import androidx.room.withTransaction
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.Channel

// combine's internals (MergeFlow, ParallelTask, ChannelEmitter) over one kotlinx Channel.
typealias IndexedItem = IndexedValue<Any?>
typealias IndexedEmitter = ChannelEmitter

/** The sending side of combine's channel (kotlinx SendChannel). */
interface ValueChannel {
    suspend fun send(item: IndexedItem)
}

/** combine's channel as its producers see it: send, then close. */
interface ResultChannel : ValueChannel {
    fun close(): Boolean
}

/** The receiving side of combine's channel (kotlinx ReceiveChannel; results boxed as the JVM sees them). */
interface ChannelReceiver {
    /** Returns a ChannelResultBox, or COROUTINE_SUSPENDED. */
    fun receiveCatching(continuation: Continuation<Any?>): Any?

    /** Returns the next IndexedItem, or a ChannelFailure when none is buffered. */
    fun tryReceive(): Any?
}

/** A boxed receive result (kotlinx ChannelResult): an IndexedItem or a ChannelFailure. */
class ChannelResultBox(@JvmField val holder: Any?)

/** An empty or closed channel's result (kotlinx ChannelResult.Failed). */
class ChannelFailure

/** A kotlinx Channel as combine's channel. */
private class IndexedChannel(capacity: Int) : ChannelBothEnds {
    private val channel = Channel<IndexedItem>(capacity)

    override suspend fun send(item: IndexedItem) = channel.send(item)

    override fun close(): Boolean = channel.close()

    override fun receiveCatching(continuation: Continuation<Any?>): Any? {
        val receive: suspend () -> Any? = { ChannelResultBox(channel.receiveCatching().getOrNull() ?: ChannelFailure()) }
        return receive.startCoroutineUninterceptedOrReturn(continuation)
    }

    override fun tryReceive(): Any? = channel.tryReceive().getOrNull() ?: ChannelFailure()
}

/** Channel and launch with default-argument masks (kotlinx Channel$default, launch$default). */
object Builders {
    /** A channel of [capacity] (mask: default-argument bits; overflow is always SUSPEND). */
    @JvmStatic
    fun channel(capacity: Int, onBufferOverflow: Any?, mask: Int): ChannelBothEnds = IndexedChannel(capacity)

    @JvmStatic
    fun launch(scope: TaskScope?, context: CoroutineContext?, block: TwoArgLambda, mask: Int) =
        CoroutineLauncher.launch(scope!!, context, block, mask)
}

/** Both ends of combine's channel. */
interface ChannelBothEnds : ResultChannel, ChannelReceiver

/** Closing combine's channel (kotlinx SendChannel.close$default). */
object ChannelOps {
    @JvmStatic
    fun close(channel: ResultChannel) = channel.close()
}

/** Markers combine uses (kotlinx NULL / UNINITIALIZED symbols). */
object CoroutineHelpers {
    @JvmField val NULL_MARKER = Any()

    /** Room's withTransaction, called with an explicit continuation. */
    @JvmStatic
    fun withTransaction(database: androidx.room.RoomDatabase, block: suspend () -> Any?, continuation: TaskContinuation): Any? =
        (suspend { database.withTransaction(block) }).startCoroutineUninterceptedOrReturn(continuation)
}

/** A dispatched continuation (kotlinx DispatchedContinuation) as ChannelEmitter's yield uses it. */
abstract class DispatchedCall(@JvmField val dispatcher: CoroutineDispatcher) : Runnable {
    @JvmField var state: Any? = null

    @JvmField var resumeMode: Int = 0
}

/** Context element marking a yield's dispatch (kotlinx YieldContext). */
class YieldMarker(key: CoroutineContext.Key<*>) : kotlin.coroutines.AbstractCoroutineContextElement(key) {
    companion object KEY : CoroutineContext.Key<YieldMarker>
}

/** Static dispatch and Room flow helpers. */
object FlowSupport {
    @JvmStatic
    fun isDispatchNeeded(dispatcher: CoroutineDispatcher, context: CoroutineContext): Boolean =
        dispatcher.isDispatchNeeded(context)

    /** Room's createFlow: runs query now and again whenever one of the tables changes. */
    @JvmStatic
    fun createFlow(database: androidx.room.RoomDatabase, tableNames: Array<String>, query: (androidx.sqlite.SQLiteConnection) -> Any?): kotlinx.coroutines.flow.Flow<Any?> =
        androidx.room.coroutines.createFlow(database, false, tableNames, query)
}
