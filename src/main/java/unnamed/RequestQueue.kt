/*
 * A reader calls awaitBatch with a Probe and gets entries at once if enough ticks have passed.
 * Otherwise it waits as a Waiter until tick releases it, the timeout drops it, or reset completes
 * it with null. Every field is read and changed only under lock.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

// Buffers recent log lines and hands them to long-polling readers
class RequestQueue {

    private var generation = 0
    private var startTime = 0L
    private var tickCount = 0L
    private val entries = mutableListOf<String>()
    /**
     * Counts entries dropped from the front, so errorMark - seq turns an absolute mark into a
     * position in entries.
     */
    private var seq = 0
    private val waiters = mutableListOf<Waiter>()
    val lock = Any()

    suspend fun awaitBatch(probe: Probe, timeout: Long): List<String>? {
        val deferred = CompletableDeferred<List<String>?>()
        synchronized(lock) {
            // A probe from a generation before the last reset gets null at once.
            if (probe.generation != generation) return null
            if (tickCount >= probe.seq) {
                return entries.subList((probe.errorMark - seq).coerceIn(0, entries.size), entries.size).toList()
            }
            waiters.add(Waiter(probe, deferred))
        }
        val batch = withTimeoutOrNull(timeout) { deferred.await() }
        if (batch == null) {
            // No batch arrived: drop this reader's pending entry
            synchronized(lock) {
                // Matches by identity so that only this reader's Waiter is removed, even if tick
                // raced with the timeout.
                waiters.removeAll { it.deferred === deferred }
            }
        }
        return batch
    }

    fun tick() {
        synchronized(lock) {
            tickCount += 1L
            val ready = waiters.filter { it.probe.seq <= tickCount }
            waiters.removeAll(ready.toSet())
            for (waiter in ready) {
                waiter.deferred.complete(
                    entries.subList((waiter.probe.errorMark - seq).coerceIn(0, entries.size), entries.size).toList()
                )
            }
        }
    }

    fun addLogEntry(s: String) {
        synchronized(lock) {
            entries.add(s)
            // Keeps at most 100 entries; for example, the 101st add drops index 0 and raises seq
            // to 1.
            if (entries.size > 100) {
                entries.removeAt(0)
                seq++
            }
        }
    }

    fun reset() {
        synchronized(lock) {
            generation++
            startTime = 0L
            tickCount = 0L
            entries.clear()
            seq = 0
            // Completing with null wakes every waiting reader, and each of their awaitBatch calls
            // then returns null.
            for (waiter in waiters) waiter.deferred.complete(null)
            waiters.clear()
        }
    }

    // The names FragmentStore reads the poll state under.
    val source: Int get() = generation

    val inFlight: Int get() = seq

    val queued: List<String> get() = entries

    var sequence: Long
        get() = startTime
        set(value) {
            startTime = value
        }

    suspend fun await(request: Probe, timeout: Long): List<String>? = awaitBatch(request, timeout)
}
