package unnamed

import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Job 47 and the hand-written suspend bodies on the real kotlinx runtime. */
class HandWrittenFlowsTest {

    @Test
    fun eachUpstreamValueBecomesLocalMidnightOfToday() = runBlocking {
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            val seen = mutableListOf<Any?>()
            flowOf("tick", 42).collect(StartOfDayEmitter(kotlinx.coroutines.flow.FlowCollector<Any?> { seen.add(it) }, 0))
            val zone = ZoneId.of("Asia/Tokyo")
            val midnight = LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli()
            assertEquals(listOf(midnight, midnight), seen)
        } finally {
            TimeZone.setDefault(saved)
        }
    }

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

    @Suppress("UNCHECKED_CAST")
    @Test
    fun suspendedEmitBodyResumesAndCompletes() = runBlocking {
        val gate = CompletableDeferred<Unit>()
        val seen = mutableListOf<Any?>()
        val collector = object : ValueCollector {
            override suspend fun emit(value: Any?) {
                gate.await()
                seen.add(value)
            }
        }
        val body = MultiStepSuspendLambda(10, null, collector) as suspend (Any?) -> Any?
        val run = async(start = CoroutineStart.UNDISPATCHED) { body("hello") }
        assertFalse(run.isCompleted)
        gate.complete(Unit)
        assertEquals(Unit, run.await())
        assertEquals(listOf<Any?>("hello"), seen)
    }
}
