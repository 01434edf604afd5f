/*
 * Drives the inbound outbox on an in-memory Room database: rows written with raw SQL are drained
 * by a FragmentStore built on a MessageRepository, using a second FragmentStore as its channel.
 * The channel hands each frame to the test's FrameSender. That sender records the frame and calls
 * reply, which acts as the server: it either completes the frame's AckWaiters entry (ack mode) or
 * pushes lines into the RequestQueue and ticks it (poll mode). Each test then compares the
 * SendReport from sendPending with the state, attempts and last_error read back from inbound_sms.
 */
package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Forwarding received SMS to the server and purging old ones, through FragmentStore's outbox. */
@RunWith(RobolectricTestRunner::class)
class FragmentStoreOutboxTest {
    private lateinit var db: AppDatabase
    private val queue = RequestQueue()
    private val waiters = AckWaiters()
    private val frames = ArrayList<JSONObject>()

    /** Answers each forwarded SMS as the server would: ack mode completes its waiter, poll mode fills the queue. */
    private var reply: (JSONObject) -> Unit = { waiters.complete(it.getString("id"), AckOk) }
    private var connected = true

    /**
     * Returns connected as the send outcome; while disconnected, a frame is neither recorded nor
     * answered.
     */
    private val sender = FrameSender { text ->
        val frame = JSONObject(text)
        if (connected) {
            frames.add(frame)
            reply(frame)
        }
        connected
    }

    @Before
    fun setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    }

    @After
    fun tearDown() = db.close()

    /**
     * Writes the row with raw SQL so that tests can set attempts, received_at and state directly,
     * then returns its id as max(id), which relies on ids rising with each insert.
     */
    private fun insert(sender: String, text: String, attempts: Int = 0, receivedAt: Long = System.currentTimeMillis(), state: String = "pending"): Long {
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO inbound_sms (sender, text, sent_at, received_at, state, attempts, details) VALUES (?, ?, ?, ?, ?, ?, ?)",
            arrayOf(sender, text, receivedAt, receivedAt, state, attempts, "{\"received_at\":$receivedAt}"),
        )
        return row("SELECT max(id) FROM inbound_sms").toLong()
    }

    /**
     * Reads only the first column of the first result row, as a string.
     */
    private fun row(sql: String, vararg args: Any): String =
        db.openHelper.readableDatabase.query(sql, args).use { it.moveToFirst(); it.getString(0) }

    /**
     * Formats a row as state|attempts|last_error, with an empty error for null, for example
     * "pending|1|Busy".
     */
    private fun state(id: Long) = row("SELECT state || '|' || attempts || '|' || ifnull(last_error, '') FROM inbound_sms WHERE id = ?", id)

    /**
     * Builds a fresh pair of stores on every call, so repeated drains share only the database,
     * queue, waiters and recorded frames; ackMode and online are supplied as flag sources.
     */
    private fun drain(ackMode: Boolean = true, online: Boolean = true): SendReport = runBlocking {
        val channel = FragmentStore(queue, waiters, FlagSource { ackMode }, sender)
        FragmentStore(MessageRepository(db.inboundDao()), channel).sendPending(FlagSource { online })
    }

    @Test
    fun forwardsEveryPendingMessageInBatchesOf50() {
        // 51 rows exceed one batch of 50, so a count of 51 shows that the drain continues after a
        // full batch.
        val ids = (1..51).map { insert("+355691111111", "Hello $it") }
        assertEquals(SendDone(51), drain())
        assertEquals(51, frames.size)
        val first = frames[0]
        assertEquals("sms", first.getString("type"))
        // Ack-mode frames carry the id "c-" plus the row id, which reply uses to complete the
        // matching waiter.
        assertEquals("c-${ids[0]}", first.getString("id"))
        assertEquals("+355691111111", first.getString("sender"))
        assertEquals("Hello 1", first.getString("text"))
        assertTrue(first.getJSONObject("details").has("received_at"))
        assertTrue(ids.all { state(it).startsWith("forwarded|0|") })
    }

    @Test
    fun invalidMessagesFailWithoutSendingEvenOfflineAndTheRestWait() {
        // The first two rows fail with the sender-length message, the empty sender included, and
        // the third fails on text length; the fourth (10000 characters plus a NUL) is left pending
        // and untouched, since nothing is sent offline.
        val ids = listOf(
            insert("", "Hi"),
            insert("123456789012345678901", "Hi"),
            insert("+355691111111", "x".repeat(10001)),
            insert("+355691111111", "x".repeat(10000) + "\u0000"),
        )
        // Validation still runs offline, but the drain stops before sending, with 0 forwarded,
        // reason "Not connected" and no delay.
        assertEquals(SendStopped(0, "Not connected", false, null), drain(online = false))
        assertEquals(0, frames.size)
        assertEquals("failed|0|Sender longer than 20 characters", state(ids[0]))
        assertEquals("failed|0|Sender longer than 20 characters", state(ids[1]))
        assertEquals("failed|0|Message longer than 10000 characters", state(ids[2]))
        assertEquals("pending|0|", state(ids[3]))
    }

    @Test
    fun finalAckErrorMarksTheMessageFailed() {
        val id = insert("+355691111111", "Hello")
        // A non-retryable ack error marks the row failed with the server's message and adds no
        // attempt, and the drain still reports done with 0 forwarded.
        reply = { waiters.complete(it.getString("id"), AckError("Blocked sender", false)) }
        assertEquals(SendDone(0), drain())
        assertEquals("failed|0|Blocked sender", state(id))
    }

    @Test
    fun retryableAckErrorStopsForARetryAfter30SecondsDoublingUpTo15Minutes() {
        val id = insert("+355691111111", "Hello")
        reply = { waiters.complete(it.getString("id"), AckError("Busy", true)) }
        assertEquals(SendStopped(0, "Busy", true, 30000L), drain())
        assertEquals("pending|1|Busy", state(id))
        assertEquals(SendStopped(0, "Busy", true, 60000L), drain())
        // The delay is 30000 ms after attempt 1 and 60000 after attempt 2; with attempts set to 5,
        // the next doubling (30000 × 2^5 = 960000) is capped at 900000, which is 15 minutes.
        db.openHelper.writableDatabase.execSQL("UPDATE inbound_sms SET attempts = ? WHERE id = ?", arrayOf(5, id))
        assertEquals(SendStopped(0, "Busy", true, 900000L), drain())
    }

    @Test
    fun tenthServerErrorMarksTheMessageFailedAndMovesOn() {
        // Starting from 9 attempts, one more retryable error is the tenth, so the row is failed
        // with the count in its message, attempts stays 9, and the next row is still forwarded.
        val failing = insert("+355691111111", "Hello", attempts = 9)
        val next = insert("+355691111111", "Next")
        reply = {
            val ack = if (it.getString("text") == "Hello") AckError("Busy", true) else AckOk
            waiters.complete(it.getString("id"), ack)
        }
        assertEquals(SendDone(1), drain())
        assertEquals("failed|9|Server error 10 times: Busy", state(failing))
        assertTrue(state(next).startsWith("forwarded|"))
    }

    @Test
    fun transportErrorStopsTheDrainWithoutDelay() {
        val id = insert("+355691111111", "Hello")
        connected = false
        // A send that returns false stops the drain at once with no delay, leaves the row pending
        // with no attempt counted, and leaves no ack waiter behind.
        assertEquals(SendStopped(0, "Not connected", true, null), drain())
        assertEquals("pending|0|", state(id))
        assertTrue(waiters.pending.isEmpty())
    }

    @Test
    fun pollModeSendsTheSmsThenAPollAndTakesTheReplyFromTheQueue() {
        val id = insert("+355691111111", "Hello")
        // In poll mode the reply comes from the RequestQueue, so ticking it when the poll frame
        // arrives releases the wait; the sms frame gets no reply of its own.
        reply = { if (it.getString("type") == "poll") queue.tick() }
        assertEquals(SendDone(1), drain(ackMode = false))
        assertEquals(listOf("sms", "poll"), frames.map { it.getString("type") })
        // Poll-mode sms frames carry no id.
        assertTrue(!frames[0].has("id"))
        assertTrue(state(id).startsWith("forwarded|"))
    }

    @Test
    fun pollReplyErrorMarksTheMessageFailed() {
        val id = insert("+355691111111", "Hello")
        reply = {
            if (it.getString("type") == "poll") {
                // A line queued before the tick becomes the poll reply, and its text is stored as
                // the failure reason.
                queue.addLogEntry("Blocked sender")
                queue.tick()
            }
        }
        assertEquals(SendDone(0), drain(ackMode = false))
        assertEquals("failed|0|Blocked sender", state(id))
    }

    @Test
    fun purgeRemovesStoredMessagesOlderThan30DaysButNeverPending() {
        // 31 days back is past the 30-day limit; the row 29 days back is kept, and so is the old
        // pending row.
        val old = System.currentTimeMillis() - 31L * 24 * 3600 * 1000
        insert("+355691111111", "old", receivedAt = old, state = "forwarded")
        val pending = insert("+355691111111", "old pending", receivedAt = old)
        val recent = insert("+355691111111", "recent", receivedAt = old + 2L * 24 * 3600 * 1000, state = "forwarded")
        runBlocking { FragmentStore(MessageRepository(db.inboundDao()), FragmentStore(queue, waiters, FlagSource { true }, sender)).purgeOld() }
        assertEquals("$pending,$recent", row("SELECT group_concat(id) FROM inbound_sms"))
    }
}
