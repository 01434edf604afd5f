package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import java.util.ArrayList

// Types of the inbound-SMS forwarding outbox (FragmentStore.sendPending and its channel).

/** A yes/no source read at each use: "connected" for a drain, "server acknowledges" for the channel. */
fun interface FlagSource {
    fun get(): Boolean
}

/** A number source read at each use (the clock of the outbox). */
fun interface ValueSource {
    fun get(): Long
}

/** The wall clock. */
class SystemClockSource private constructor() : ValueSource {
    override fun get(): Long = System.currentTimeMillis()

    companion object {
        @JvmField val INSTANCE = SystemClockSource()
    }
}

/** Serialises drains of the outbox (a kotlinx Mutex). */
class SendLock : Mutex by Mutex()

/** How one drain of the outbox ended. */
sealed class SendReport

/** The queue was emptied; [sent] messages reached the server. */
data class SendDone(val sent: Int) : SendReport()

/** The drain stopped early; retry later if [retryable], after [retryDelayMs] when given. */
data class SendStopped(val sent: Int, val reason: String, val retryable: Boolean, val retryDelayMs: Long?) : SendReport()

/** What happened to one forwarded message. */
sealed class SendOutcome

/** The server accepted the message. */
class Delivered private constructor() : SendOutcome() {
    companion object {
        @JvmField val INSTANCE = Delivered()
    }
}

/** The server refused the message for good. */
data class Rejected(val reason: String) : SendOutcome()

/** The server failed to take the message. */
data class ServerError(val message: String, val retryable: Boolean) : SendOutcome()

/** The message or its answer did not get through the connection. */
data class TransportError(val reason: String) : SendOutcome()

/** The server's answer to one forwarded message (an `ack` frame). */
sealed class Ack {
    companion object {
        /** Reads an `ack` frame: `{"type":"ack","id":..,"ok":true}` or `{..,"ok":false,"error":..,"retryable":..}`. */
        @JvmStatic
        fun fromFrame(frame: JSONObject): Ack =
            if (frame.optBoolean("ok")) AckOk else AckError(frame.optString("error"), frame.optBoolean("retryable"))
    }
}

object AckOk : Ack()

data class AckError(val message: String, val retryable: Boolean) : Ack()

/** One forwarded message waiting for its `ack` frame. */
class AckWaiter(@JvmField val clientId: String?) {
    @JvmField val reply = CompletableDeferred<Ack>()
}

/**
 * The acknowledgements being waited for. The sender registers a waiter under [lock] in [pending]
 * before sending; the WebSocket reader hands each `ack` frame to [complete].
 */
class AckWaiters {
    @JvmField val lock = Any()
    @JvmField val pending = ArrayList<AckWaiter>()

    /** Waits up to [timeoutMs] for the waiter's ack; null on timeout. The waiter leaves [pending] either way. */
    suspend fun await(waiter: AckWaiter, timeoutMs: Long): Ack? =
        try {
            withTimeoutOrNull(timeoutMs) { waiter.reply.await() }
        } finally {
            synchronized(lock) { pending.remove(waiter) }
        }

    /** Completes the waiter of [clientId] with [ack]; false when nobody waits for that id. */
    fun complete(clientId: String, ack: Ack): Boolean {
        val waiter = synchronized(lock) {
            pending.firstOrNull { it.clientId == clientId }?.also { pending.remove(it) }
        } ?: return false
        return waiter.reply.complete(ack)
    }
}

/** Sends one text frame on the server connection; false when it is not connected. */
fun interface FrameSender {
    fun send(frame: String): Boolean
}

/** Frames the phone sends to the server (README "Server protocol"). */
object Frames {
    /** The poll frame, sent after each forwarded SMS in poll mode. */
    @JvmField val POLL: String = JSONObject().put("type", "poll").toString()

    /** A forwarded SMS; [details] is a JSON object text; the id goes out only in ack mode. */
    @JvmStatic
    fun sms(sender: String, text: String, details: String?, clientId: String?): String {
        val frame = JSONObject().put("type", "sms")
        if (clientId != null) frame.put("id", clientId)
        return frame.put("sender", sender)
            .put("text", text)
            .put("details", if (details == null) JSONObject() else JSONObject(details))
            .toString()
    }
}

/** Maps a poll-mode exchange to an outcome. */
object OutcomeFactory {
    /** [items] are the server's error lines since the message was sent (a `poll_reply`'s `errors`). */
    @JvmStatic
    fun fromPoll(sent: Boolean, answered: Boolean, items: List<*>): SendOutcome = when {
        !sent -> TransportError("Not connected")
        !answered -> TransportError("No reply from the server")
        items.isEmpty() -> Delivered.INSTANCE
        else -> Rejected(items.joinToString("; "))
    }
}

