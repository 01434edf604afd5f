package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

/** Runs the block each time the lifecycle is started, cancelling it when stopped (repeatOnLifecycle). */
suspend fun awaitLifecycle(lifecycle: Lifecycle, block: suspend CoroutineScope.() -> Unit) =
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, block)

/** Stand-in for the Lifecycle that LifecycleAwaitCoroutine kind 1 (repeatOnLifecycle's body) observes. */
abstract class ObservedLifecycle {
    abstract val state: LifecycleState

    abstract fun addObserver(observer: StartStopObserver)

    abstract fun removeObserver(observer: LifecycleWatcher)
}

/** Stand-in for LifecycleObserver. */
interface LifecycleWatcher

/** Stand-in for repeatOnLifecycle's start/stop observer; holds what LifecycleAwaitCoroutine kind 1 hands it. */
class StartStopObserver(
    val startEvent: LifecycleEvent,
    val jobHolder: ValueHolder,
    val scope: CoroutineScope,
    val stopEvent: LifecycleEvent,
    val continuation: kotlinx.coroutines.CancellableContinuation<Unit>,
    val mutex: kotlinx.coroutines.sync.Mutex,
    val block: suspend CoroutineScope.() -> Unit,
) : LifecycleWatcher

/** kotlin's Ref.ObjectRef. */
class ValueHolder {
    @JvmField
    var value: Any? = null
}
