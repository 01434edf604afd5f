package unnamed

import android.net.ConnectivityManager
import android.net.Network
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.awaitClose

/** Runs a channel flow's producer into a producer scope (kotlinx ChannelFlow.collectTo). */
interface ProducerBlock {
    fun produce(channel: ProducerChannel, continuation: Continuation<Any?>): Any?
}

/** A block run with a database connection (Room useConnection block). */
typealias ScopeBlock = Function2<Any?, Any?, Any?>

/** A database as MultiStepSuspendLambda kind 2 uses it (Room useConnection). */
interface Database {
    fun withConnection(isReadOnly: Boolean, block: ConnectionLambda, continuation: Continuation<Any?>): Any?
}

/** The connection block kind 2 hands to Database.withConnection. */
class ConnectionLambda(val database: Database, completion: Continuation<Any?>?, val block: ScopeBlock, val kind: Byte)

/** The argument kind 5 hands to its captured function. */
interface LambdaArgument

/** The object kind 9 refreshes for. */
interface ResultSink

/** Room's TransactionElement key. */
object TransactionContextElement {
    @JvmField val KEY = object : CoroutineContext.Key<CoroutineContext.Element> {}
}

/** Sends a value into the network-availability channel on each default-network change. */
class DefaultNetworkCallback(private val channel: ProducerChannel, private val kind: Byte) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        channel.trySend(Unit)
    }

    override fun onLost(network: Network) {
        channel.trySend(Unit)
    }
}

/** Unregisters the default-network callback when the availability flow's collection stops. */
class NetworkCallbackCleanup(
    private val registered: Boolean,
    private val channel: ProducerChannel,
    private val manager: ConnectivityManager?,
    private val callback: DefaultNetworkCallback,
) : () -> Unit {
    override fun invoke() {
        if (registered) manager?.unregisterNetworkCallback(callback)
    }
}

/** kotlinx awaitClose called with an explicit continuation. */
object ChannelUtils {
    @JvmStatic
    fun awaitClose(channel: ProducerChannel, cleanup: () -> Unit, continuation: Continuation<Any?>): Any? {
        val body: suspend () -> Unit = { channel.awaitClose(cleanup) }
        return body.startCoroutineUninterceptedOrReturn(continuation)
    }
}
