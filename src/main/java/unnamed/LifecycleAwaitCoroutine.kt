/*
 * Chooses one of two lifecycle-bound behaviours by kind, and the secondary constructors decide
 * which field carries what. Kind 0 builds a StatusObserveLambda and hands it to awaitLifecycle
 * with the screen's current lifecycle. Kind 1 suspends while a StartStopObserver is attached to
 * the lifecycle. That observer is given the start and stop events, the scope, a job holder, a
 * Mutex and the block. On exit, the held job is cancelled and the observer removed.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex

/**
 * Kind 0 observes the status screen while its lifecycle allows it; kind 1 starts and stops
 * a block with the lifecycle until the coroutine is cancelled.
 */
internal class LifecycleAwaitCoroutine private constructor(
    private val repository: Any?,
    private val scope: Any?,
    private val dao: Any?,
    private val lifecycleOwner: Any?,
    private val appContext: Any?,
    private val kind: Byte,
) : suspend (CoroutineScope) -> Unit {

    constructor(
        repository: StatusScreen,
        scope: FilterState,
        dao: MessageDao,
        lifecycleOwner: InboundSmsDao,
        appContext: Context,
    ) : this(repository, scope, dao, lifecycleOwner, appContext, 0)

    /**
     * Kind 1 constructor: the lifecycle is kept in dao, the scope in lifecycleOwner and the block
     * in appContext, where branch 1 reads them.
     */
    constructor(
        lifecycle: ObservedLifecycle,
        scope: CoroutineScope,
        block: suspend CoroutineScope.() -> Unit,
    ) : this(null, null, lifecycle, scope, block, 1)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(outerScope: CoroutineScope) {
        when (kind.toInt()) {
            0 -> {
                val screen = repository as StatusScreen
                val observe = StatusObserveLambda(
                    screen,
                    scope as FilterState,
                    dao as MessageDao,
                    lifecycleOwner as InboundSmsDao,
                    appContext as Context,
                    null
                )
                awaitLifecycle(screen.currentLifecycle(), observe)
            }

            else -> {
                val lifecycle = dao as ObservedLifecycle
                // An already destroyed lifecycle returns at once, before any observer is added.
                if (lifecycle.state == LifecycleState.DESTROYED) {
                    return
                }
                // Both holders are filled inside the suspending callback so that finally can reach
                // the job and observer; either may still be null there.
                val jobHolder = ValueHolder()
                val observerHolder = ValueHolder()
                try {
                    // The continuation goes to the observer, so this suspension ends only through
                    // that observer or by cancellation, which throws here and falls into finally.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val startEvent = LifecycleEvent.ON_START
                        val stopEvent = LifecycleEvent.ON_STOP
                        val observer = StartStopObserver(
                            startEvent,
                            jobHolder,
                            lifecycleOwner as CoroutineScope,
                            stopEvent,
                            continuation,
                            Mutex(),
                            appContext as suspend CoroutineScope.() -> Unit
                        )
                        observerHolder.value = observer
                        lifecycle.addObserver(observer)
                    }
                } finally {
                    (jobHolder.value as Job?)?.cancel()
                    (observerHolder.value as LifecycleWatcher?)?.let { lifecycle.removeObserver(it) }
                }
            }
        }
    }
}
