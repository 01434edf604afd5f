/*
 * Lets Java pass a continuation explicitly to kotlinx's suspending emit and collect; the Kotlin
 * emit and collect extensions route through here.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/** Calls kotlinx's suspending emit/collect with an explicit continuation. */
final class FlowCalls {

    private FlowCalls() {
    }

    @SuppressWarnings("unchecked")
    static Object emit(FlowCollector collector, Object value, Continuation continuation) {
        // May return the coroutine suspension marker instead of a result.
        return collector.emit(value, continuation);
    }

    @SuppressWarnings("unchecked")
    static Object collect(Flow flow, FlowCollector collector, Continuation continuation) {
        return flow.collect(collector, continuation);
    }
}
