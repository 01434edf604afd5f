package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/** Stand-in for Room's TransactionElement: marks a coroutine context as inside a transaction on this dispatcher. */
class TransactionMarker(val dispatcher: ContinuationInterceptor) : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<TransactionMarker>
}
