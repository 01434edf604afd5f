/*
 * Acts as a collector in one of two roles set by its constructor. The same three fields hold
 * different things in each role, and emit casts them back by kind.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

/**
 * Collector with two roles: kind 0 re-runs a query on every table change and emits the result,
 * kind 1 forwards values to a downstream collector in another context.
 */
internal class FlowTransformCollector : FlowCollector<Any?> {
    private val kind: Byte
    private val source: Any?
    private val context: Any?
    private val transform: Any?

    constructor(collector: FlowCollector<Any?>, source: CoroutineContext) {
        this.kind = 1
        this.source = source
        // The source's context is computed once here and reused for every later transform call.
        this.context = FlowUtils.contextOf(source)
        this.transform = MessageFlowTransform(10, null, collector)
    }

    constructor(collector: FlowCollector<Any?>, context: BaseDatabase, transform: suspend () -> Any?) {
        this.kind = 0
        this.source = collector
        this.context = context
        this.transform = transform
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind.toInt()) {
            0 -> {
                val target = source as FlowCollector<Any?>
                // The emitted value is ignored; each emission only triggers a fresh query, and its
                // result goes downstream.
                val result = QueryUtils.runQuery(transform as suspend () -> Any?, context as BaseDatabase, true, false)
                target.emit(result)
            }

            else -> {
                FlowUtils.transform(source as CoroutineContext, value, context, transform as MessageFlowTransform)
            }
        }
    }
}
