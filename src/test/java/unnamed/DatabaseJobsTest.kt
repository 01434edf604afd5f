/*
 * Exercises the app's Room database through its generated DAO: SMS jobs inserted into messages get
 * per-part sent and delivery results, received SMS go into inbound_sms, and old inbound rows are
 * pruned. open() clears the database singleton by reflection so that getInstance builds a new
 * instance, and close() closes it after each test. Helpers run raw SQL or DAO operations through
 * SuspendSupport.performSuspending on that same database. pendingResult() obtains a real goAsync
 * result, so the tests can check that every receiver path finishes its broadcast.
 */
package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.sqlite.SQLiteConnection
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult
import org.robolectric.shadows.ShadowLog

/** SMS jobs' sent and delivery reports, received SMS and pruning on the app's Room database (a fresh file per test). */
@RunWith(RobolectricTestRunner::class)
class DatabaseJobsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var db: AppDatabase
    private lateinit var dao: AppDao

    @Before
    fun open() {
        // Nulls the static instance field so that the getInstance call below creates a new
        // database instead of returning the one the previous test closed.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        db = AppDatabase.getInstance(context)
        // The cast to AppDao gives the helpers access to members such as inboundInsert, which
        // storeInbound uses.
        dao = db.messageDao() as AppDao
    }

    @After
    fun close() = db.close()

    /**
     * Runs sql on the database's connection, binding each arg as text at 1-based positions, and
     * collects one value per row through read; the result comes back untyped, hence the unchecked
     * cast.
     */
    private fun <T> query(sql: String, vararg args: String, read: (androidx.sqlite.SQLiteStatement) -> T): List<T> = runBlocking {
        @Suppress("UNCHECKED_CAST")
        SuspendSupport.performSuspending({ c: SQLiteConnection ->
            c.prepare(sql).use { s ->
                args.forEachIndexed { i, arg -> s.bindText(i + 1, arg) }
                // step() returns false after the last row, so a query with no matches yields an
                // empty list.
                ArrayList<T>().also { while (s.step()) it.add(read(s)) }
            }
        }, db, true, false) as List<T>
    }

    /**
     * Inserts a pending job with a fixed recipient and a text built from remoteId, and returns the
     * insert's result cast to Long.
     */
    private fun insertJob(remoteId: String, partCount: Int = 0): Long = runBlocking {
        val row = SmsJob(0L, remoteId, "+355690000000", "Hi $remoteId", "sms", 1000L, 0, "pending", 0, null, null, partCount, null)
        SuspendSupport.performSuspending(InsertJob(dao, row, 1), db, false, true) as Long
    }

    /**
     * Registers a receiver for a test-only action, sends that broadcast and lets onReceive call
     * goAsync; the returned PendingResult stays open until the code under test finishes it.
     */
    private fun pendingResult(): BroadcastReceiver.PendingResult {
        var result: BroadcastReceiver.PendingResult? = null
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                result = goAsync()
            }
        }, IntentFilter("test.PENDING"), Context.RECEIVER_EXPORTED)
        context.sendBroadcast(Intent("test.PENDING"))
        // Without idling the main looper the broadcast is not delivered, and result would still be
        // null at the return.
        shadowOf(Looper.getMainLooper()).idle()
        return result!!
    }

    /**
     * A finished PendingResult completes the future held by its Robolectric shadow.
     */
    private fun finished(result: BroadcastReceiver.PendingResult) =
        Shadow.extract<ShadowBroadcastPendingResult>(result).future.isDone

    private fun part(id: String, index: Int) = runBlocking {
        SuspendSupport.performSuspending(FindSmsQuery(id, index), db, true, false) as SmsRecord?
    }

    /**
     * Reads status and last_error for the job; single() fails the test unless exactly one row has
     * that remote id.
     */
    private fun jobStatus(remoteId: String) =
        query("SELECT status, last_error FROM messages WHERE remote_id = ?", remoteId) { it.getText(0) to (if (it.isNull(1)) null else it.getText(1)) }.single()

    @Test
    fun sentResultsAreRecordedAndSyncTheJob() = runBlocking {
        insertJob("job-1")
        insertJob("job-2", partCount = 2)
        val failed = pendingResult()
        // A failed sent result on part 0 of a job with part count 0 marks both the part and the
        // whole job failed with the same error text, and finishes the broadcast.
        recordSentResult(context, "job-1", 0, false, "Generic failure", failed)
        assertEquals("failed" to "Generic failure", part("job-1", 0)!!.let { it.sentStatus to it.detail })
        assertEquals("failed" to "Generic failure", jobStatus("job-1"))
        assertTrue(finished(failed))

        // Seeds part 0 of job-2 with detail "kept", so the check below shows that a successful
        // sent result leaves an existing detail in place.
        SuspendSupport.performSuspending(DaoOperationLambda(dao, SmsRecord("job-2", 0, "pending", "pending", "kept", 1L), 3), db, false, true)
        recordSentResult(context, "job-2", 0, true, "", pendingResult())
        assertEquals("ok" to "kept", part("job-2", 0)!!.let { it.sentStatus to it.detail })
        // With a part count of 2 the job stays pending after one part; only the second part's
        // success turns it into sent with no last_error.
        assertEquals("pending", jobStatus("job-2").first)
        recordSentResult(context, "job-2", 1, true, "", pendingResult())
        assertEquals("sent" to null, jobStatus("job-2"))
    }

    @Test
    fun deliveryReportsAreRecordedAndTheBroadcastAlwaysFinishes() = runBlocking {
        insertJob("job-1")
        SuspendSupport.performSuspending(DaoOperationLambda(dao, SmsRecord("job-1", 0, "ok", "pending", null, 1L), 3), db, false, true)
        val result = pendingResult()
        // Runs the delivery-report task in this coroutine and waits for it; failed status 2 is
        // written into the part's detail as the text asserted below.
        CoroutineLauncher.launch(this, null, DeliveryReportTask(context, "job-1", 0, MessageStatus.FAILED, 2, result, null), 3).join()
        assertEquals("failed" to "Delivery failed (status 2)", part("job-1", 0)!!.let { it.deliveryStatus to it.detail })
        assertEquals("failed", jobStatus("job-1").first)
        assertTrue(finished(result))

        // Closing the database makes the next report's write fail; the test then expects exactly
        // one log line under the receiver's tag and the broadcast still finished.
        db.close()
        val afterError = pendingResult()
        CoroutineLauncher.launch(this, null, DeliveryReportTask(context, "job-1", 0, MessageStatus.DELIVERED, 0, afterError, null), 3).join()
        assertEquals(1, ShadowLog.getLogsForTag("SmsDeliveredReceiver").size)
        assertTrue(finished(afterError))
    }

    @Test
    fun receivedSmsAreStoredPendingAndCountedOnce() = runBlocking {
        val batch = arrayListOf(ReceivedSms("+3551", "Hello", 10L), ReceivedSms("+3552", "Hi", 11L))
        assertEquals(2, MessageStore(db).store(batch, 5000L))
        // The first message of this batch repeats sender, text and time 10 of an earlier row and
        // is not counted or stored, so only the message at 12 is added, with received_at 6000.
        assertEquals(1, MessageStore(db).store(arrayListOf(ReceivedSms("+3551", "Hello", 10L), ReceivedSms("+3551", "Hello", 12L)), 6000L))
        assertEquals(listOf("+3551|pending|5000", "+3552|pending|5000", "+3551|pending|6000"),
            query("SELECT sender, state, received_at FROM inbound_sms ORDER BY id") { "${it.getText(0)}|${it.getText(1)}|${it.getLong(2)}" })
    }

    private fun storeInbound(vararg states: Pair<String, Long>) = runBlocking {
        // Inserts one inbound row per pair, with text "text i" and the given state and
        // received_at, so that surviving rows can be identified by index.
        states.forEachIndexed { i, (state, at) ->
            val row = InboundSms(0L, "+355", "text $i", i.toLong(), at, state, 0, null, null, null, "{}")
            SuspendSupport.performSuspending({ c: SQLiteConnection -> dao.inboundInsert.insertAndReturnId(c, row) }, db, false, true)
        }
    }

    private fun inboundTexts() = query("SELECT text FROM inbound_sms ORDER BY id") { it.getText(0) }

    @Test
    fun prunesProcessedRowsBeforeTheCutoffButNeverPending() = runBlocking {
        storeInbound("forwarded" to 100L, "pending" to 100L, "forwarded" to 300L)
        // Cutoff 200: the forwarded row at 100 is deleted, the pending row at 100 stays, and the
        // forwarded row at 300 is after the cutoff.
        pruneInboundSms(dao, 200L)
        assertEquals(listOf("text 1", "text 2"), inboundTexts())
    }

    @Test
    fun pruneKeepsTheNewestProcessedRowsAndEveryPendingOne() = runBlocking {
        storeInbound("forwarded" to 1L, "pending" to 1L, "failed" to 1L, "forwarded" to 1L, "forwarded" to 1L)
        // Keep limit 2: of the non-pending rows 0, 2, 3 and 4, which all share received_at 1, only
        // the two with the highest ids (3 and 4) survive, plus pending row 1.
        SuspendSupport.performSuspending(TrimQuery(2), db, false, true)
        assertEquals(listOf("text 1", "text 3", "text 4"), inboundTexts())
    }
}
