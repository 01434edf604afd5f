package unnamed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** A screen model combining the gateway service's state with the screen's own UI state. */
class GatewayModel : ViewModel() {
    /** What the screen adds to the service state (set by the screen). */
    val uiState = MutableStateFlow<Any?>(null)

    /** The latest (service state, UI state) pair. */
    val state = MutableStateFlow<Pair<NotificationState, Any?>?>(null)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    init {
        scope.launch { gatewayStartCoroutine(0, this@GatewayModel) }
    }

    override fun onCleared() {
        scope.cancel()
    }
}

/** GatewayModel's combine transform: (service state, UI state) to the model state; never suspends. */
class CombineStatesLambda(private val model: GatewayModel, completion: Continuation<Any?>?) : ThreeArgLambda {
    override fun invoke(serviceState: Any?, uiState: Any?, continuation: Any?): Any? =
        Pair(serviceState as NotificationState, uiState)
}

/** combine's 2-ary transform under the name ArgsInvoker uses. */
typealias CombineBlock = CombineStatesLambda

/** Stores each combined value in its GatewayModel. */
class ModelCollector(private val model: GatewayModel, private val label: Byte) : FlowCollector {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        model.state.value = value as Pair<NotificationState, Any?>
    }
}

/** kotlinx combine(first, second, transform) as GatewayStartCoroutine builds it. */
class CombinedFlow(first: Flow<Any?>, second: Flow<Any?>, transform: CombineStatesLambda, tag: Byte) :
    Flow<Any?> by combine(first, second, { a, b -> transform.invoke(a, b, null) })

/** Holds a deferred value (GatewayStartCoroutine case 2). */
interface AsyncHolder {
    val deferred: kotlinx.coroutines.Deferred<*>
}

/** One startup task (GatewayStartCoroutine case 3). */
interface StartupTask {
    suspend fun execute()
}

/** Refreshes Room's table triggers (GatewayStartCoroutine case 4; Room syncTriggers). */
interface Refresher {
    suspend fun refresh()
}

/** gatewayStartCoroutine as a `suspend CoroutineScope.() -> Any?` block (RoomFlowWorker's withContext). */
class GatewayStartCoroutine(private val caseId: Byte, completion: Continuation<Any?>?, private val argument: Any?) :
    TwoArgLambda {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        val body: suspend () -> Any? = { gatewayStartCoroutine(caseId, argument) }
        return body.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
    }
}
