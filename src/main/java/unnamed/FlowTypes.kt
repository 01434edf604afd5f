package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow

// The package's names for kotlinx flows, collectors and scopes.
typealias FlowCollector = kotlinx.coroutines.flow.FlowCollector<Any?>
typealias Collector = kotlinx.coroutines.flow.FlowCollector<Any?>
typealias ValueFlow = Flow<Any?>
typealias FlowSource = Flow<Any?>
typealias FilterState = Flow<Any?>
typealias ProfileInstallerAdapter = Flow<Any?>
typealias ProducerChannel = ProducerScope<Any?>
typealias ChannelScope = ProducerScope<Any?>
typealias TaskScope = CoroutineScope
typealias Scope = CoroutineScope
typealias BufferOverflow = kotlinx.coroutines.channels.BufferOverflow

/** A kotlinx collector under the name Java implements (`emit(Object, Continuation)`). */
interface ValueCollector : kotlinx.coroutines.flow.FlowCollector<Any?>

/**
 * A kotlinx Flow whose implementations override collect either with a kotlinx collector or with a
 * ValueCollector; each form hands on to the other.
 */
interface LifecycleCallback : Flow<Any?> {

    suspend fun collect(collector: ValueCollector) {
        collect(collector as FlowCollector)
    }

    override suspend fun collect(collector: FlowCollector) {
        collect(collector as? ValueCollector ?: CollectorAdapter(collector))
    }
}

/** A kotlinx collector seen as a ValueCollector. */
private class CollectorAdapter(private val downstream: FlowCollector) : ValueCollector {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}

/** kotlinx emit called with an explicit continuation (hand-written state machines). */
fun FlowCollector.emit(value: Any?, continuation: Continuation<Any?>?): Any? =
    FlowCalls.emit(this, value, continuation)

/** kotlinx collect called with an explicit continuation (hand-written state machines). */
fun Flow<Any?>.collect(collector: FlowCollector, continuation: Continuation<Any?>?): Any? =
    FlowCalls.collect(this, collector, continuation)

/** CoroutineScope.coroutineContext read with call syntax. */
fun CoroutineScope.coroutineContext(): CoroutineContext = coroutineContext
