package unnamed

/** Kinds of the gateway service's state; the ordinal picks severity and icon on the screens. */
enum class StateKind { CONNECTED, CONNECTING, RECONNECTING, AUTH_FAILED, UNREACHABLE, STOPPED, NOT_CONFIGURED }

/** What the gateway service is doing, as the screens and its notification show it. */
sealed class NotificationState(private val kind: StateKind) {

    fun kind(): StateKind = kind

    fun getStatus(): StateKind = kind

    open fun isFailure(): Boolean = false

    /** A state the status card offers actions for: failures, and a missing pairing (no retry then). */
    fun isActionable(): Boolean = isFailure() || this === NotConfiguredState
}

object ConnectedState : NotificationState(StateKind.CONNECTED)

object ConnectingState : NotificationState(StateKind.CONNECTING)

/** Connection lost; the service is waiting to reconnect. */
object ReconnectingState : NotificationState(StateKind.RECONNECTING)

object StoppedState : NotificationState(StateKind.STOPPED)

object NotConfiguredState : NotificationState(StateKind.NOT_CONFIGURED)

/** A failure the user has to act on (kind AUTH_FAILED or UNREACHABLE), with the reason shown. */
class FailedState(kind: StateKind, val reason: String) : NotificationState(kind) {

    override fun isFailure(): Boolean = true

    override fun equals(other: Any?): Boolean = other is FailedState && other.kind() == kind() && other.reason == reason

    override fun hashCode(): Int = kind().hashCode() * 31 + reason.hashCode()
}

/** The stopped value of SmsGatewayService.state, under the name SmsReceiveCoroutine uses. */
object ServiceState {
    @JvmField
    val STOPPED: NotificationState = StoppedState
}
