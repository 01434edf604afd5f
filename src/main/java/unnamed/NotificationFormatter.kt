/*
 * Maps each NotificationState to a screen title and a message. statusMessage first shortens the
 * server URL with compactUrl and fills it into the string chosen for the state's kind. Both whens
 * cover every StateKind with no else branch, so adding a kind breaks compilation until each gets a
 * string.
 */
package unnamed

import al.maxtravel.smsgateway.R
import android.app.Activity
import android.content.Context
import androidx.core.view.WindowCompat
import java.net.URI

/** Texts for the gateway state (screens and service notification) and small window/service helpers. */
object NotificationFormatter {

    /** Edge-to-edge: the screen draws behind the system bars and pads itself by their insets. */
    @JvmStatic
    fun prepareWindow(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    /** host[:port] of a server URL, or the text unchanged when it has no host. */
    @JvmStatic
    fun compactUrl(url: String): String {
        // A parse failure or a missing or blank host returns the input unchanged, e.g. "not a url"
        // stays as it is.
        val host = runCatching { URI(url) }.getOrNull()?.takeIf { !it.host.isNullOrBlank() } ?: return url
        // URI reports -1 when the URL names no port, so a URL with host h and port 8443 gives
        // "h:8443" and one without a port gives just "h".
        return if (host.port != -1) host.host + ":" + host.port else host.host
    }

    @JvmStatic
    fun statusTitle(context: Context, state: NotificationState): CharSequence = context.getString(
        when (state.kind()) {
            StateKind.CONNECTED -> R.string.connect_title_connected
            StateKind.CONNECTING -> R.string.connect_title_connecting
            StateKind.RECONNECTING -> R.string.state_title_reconnecting
            StateKind.AUTH_FAILED -> R.string.state_title_auth_failed
            StateKind.UNREACHABLE -> R.string.state_title_unreachable
            StateKind.STOPPED -> R.string.state_title_stopped
            StateKind.NOT_CONFIGURED -> R.string.state_title_not_configured
        }
    )

    @JvmStatic
    fun statusMessage(context: Context, state: NotificationState, serverUrl: String): CharSequence {
        val server = compactUrl(serverUrl)
        return when (state.kind()) {
            StateKind.CONNECTED -> context.getString(R.string.state_message_connected, server)
            StateKind.CONNECTING -> context.getString(R.string.connect_waiting_message, server)
            StateKind.RECONNECTING -> context.getString(R.string.state_message_reconnecting, server)
            StateKind.AUTH_FAILED -> context.getString(R.string.state_message_auth_failed, server)
            // Only this string takes the reason; a state of this kind that is not a FailedState
            // gets an empty string instead.
            StateKind.UNREACHABLE -> context.getString(R.string.state_message_unreachable, server, (state as? FailedState)?.reason ?: "")
            StateKind.STOPPED -> context.getString(R.string.state_message_stopped)
            StateKind.NOT_CONFIGURED -> context.getString(R.string.state_message_not_configured)
        }
    }
}
