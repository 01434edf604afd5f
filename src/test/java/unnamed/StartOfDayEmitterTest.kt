/*
 * Collects a one-element flow through StartOfDayEmitter into a downstream that suspends on a gate,
 * showing that the emitter's suspend frame continues correctly once the downstream resumes. The
 * run must stay incomplete until the gate opens, then finish with exactly one value seen.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** StartOfDayEmitter's hand-written suspend frame, suspended and resumed by kotlinx. */
class StartOfDayEmitterTest {

    @Test
    fun startOfDayEmitterResumesAfterADownstreamThatSuspends() = runBlocking {
        val gate = CompletableDeferred<Unit>()
        val seen = mutableListOf<Any?>()
        val downstream = kotlinx.coroutines.flow.FlowCollector<Any?> { gate.await(); seen.add(it) }
        val run = async(start = CoroutineStart.UNDISPATCHED) { flowOf(1).collect(StartOfDayEmitter(downstream, 0)) }
        assertFalse(run.isCompleted)
        gate.complete(Unit)
        run.await()
        assertEquals(1, seen.size)
    }
}
