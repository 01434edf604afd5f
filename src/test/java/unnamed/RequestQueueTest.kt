/*
 * Checks RequestQueue, the buffer read by awaitBatch. Lines added with addLogEntry are returned
 * depending on the Probe given and the tick calls made. A waiting reader stays registered in
 * waiters until a tick, reset or timeout releases it, and the buffer keeps at most 100 lines.
 */
package unnamed

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The poll-mode reply buffer (under Robolectric: kotlinx's failure path touches android.os.Build). */
@RunWith(RobolectricTestRunner::class)
class RequestQueueTest {

    /**
     * Reads the private waiters list by reflection, to check that a finished wait leaves nothing
     * registered.
     */
    private fun waiterCount(queue: RequestQueue) =
        (RequestQueue::class.java.getDeclaredField("waiters").also { it.isAccessible = true }.get(queue) as List<*>).size

    @Test
    fun readerGetsLinesAtOnceWhenTickedEnoughOtherwiseWaitsForTick() = runBlocking {
        val queue = RequestQueue()
        queue.addLogEntry("before")
        queue.tick()
        queue.addLogEntry("a")
        // After one tick, Probe(0, 1, 1) gets only "a" at once; "before", added ahead of that
        // tick, is not returned.
        assertEquals(listOf("a"), queue.awaitBatch(Probe(0, 1, 1), 1000))

        // UNDISPATCHED runs the reader up to its suspension right here, so it is already waiting
        // when "b" arrives, and Probe(0, 2, 1) is satisfied only after the second tick.
        val reader = async(start = CoroutineStart.UNDISPATCHED) { queue.awaitBatch(Probe(0, 2, 1), 10_000) }
        queue.addLogEntry("b")
        assertFalse(reader.isCompleted)
        queue.tick()
        assertEquals(listOf("a", "b"), reader.await())
    }

    @Test
    fun keepsTheNewest100Lines() = runBlocking {
        val queue = RequestQueue()
        repeat(105) { queue.addLogEntry("line$it") }
        // Of 105 lines, the first five are dropped, so line5 is the oldest one kept.
        val lines = queue.awaitBatch(Probe(0, 0, 0), 1000)!!
        assertEquals(100, lines.size)
        assertEquals("line5", lines[0])
    }

    @Test
    fun resetWakesEveryReaderWithNullAndATimedOutWaitLeavesNoWaiter() = runBlocking {
        val queue = RequestQueue()
        val first = async(start = CoroutineStart.UNDISPATCHED) { queue.awaitBatch(Probe(0, 1, 0), 10_000) }
        val second = async(start = CoroutineStart.UNDISPATCHED) { queue.awaitBatch(Probe(0, 2, 0), 10_000) }
        queue.reset()
        assertNull(first.await())
        assertNull(second.await())

        // A 50 ms wait that nothing wakes returns null, and it must also remove its waiter.
        assertNull(queue.awaitBatch(Probe(1, 1, 0), 50))
        assertEquals(0, waiterCount(queue))
    }
}
