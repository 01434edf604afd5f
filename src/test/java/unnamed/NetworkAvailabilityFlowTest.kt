/*
 * Wraps MultiStepSuspendLambda kind 3 in callbackFlow and collects it on an unconfined coroutine
 * into an unlimited channel, so each emission can be awaited in order. The test expects one Unit
 * as soon as collection starts and one more for each availability change delivered to the single
 * registered network callback. Once the collector is cancelled and joined, no callback is left
 * registered.
 */
package unnamed

import android.net.ConnectivityManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** The default-network callback as a flow (MultiStepSuspendLambda kind 3). */
@RunWith(RobolectricTestRunner::class)
class NetworkAvailabilityFlowTest {

    @Suppress("UNCHECKED_CAST")
    @Test
    fun oneValueAtOnceOnePerChangeAndUnregisteredWhenCollectionStops() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val flow = callbackFlow(MultiStepSuspendLambda(3, null, context) as suspend ProducerScope<Any?>.() -> Unit)
        val values = Channel<Any?>(Channel.UNLIMITED)
        // Unconfined runs the collector in this thread until it first suspends, so the callback is
        // already registered when the shadow is queried below.
        val collection = launch(Dispatchers.Unconfined) { flow.collect { values.send(it) } }
        assertEquals(Unit, values.receive())

        val callback = shadowOf(manager).networkCallbacks.single()
        callback.onAvailable(ShadowNetwork.newInstance(7))
        assertEquals(Unit, values.receive())
        callback.onLost(ShadowNetwork.newInstance(7))
        assertEquals(Unit, values.receive())

        collection.cancelAndJoin()
        assertTrue(shadowOf(manager).networkCallbacks.isEmpty())
    }
}
