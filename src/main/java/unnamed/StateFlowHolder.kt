package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The service state as Java reads it (`stateHolder.state`) and as a flow (GatewayStartCoroutine). */
class StateFlowHolder(@JvmField val state: StateFlow<NotificationState>) : Flow<NotificationState> by state
