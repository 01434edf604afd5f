package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** The service state as Java reads it (`stateHolder.state`) and as a flow (GatewayStartCoroutine). */
class StateFlowHolder(@JvmField val state: StateFlow<NotificationState>) : GatewayState, Flow<NotificationState> by state

/** Type of SmsGatewayService's static state holder as SendSmsContinuation names it. */
interface GatewayState
