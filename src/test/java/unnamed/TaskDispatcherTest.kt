/*
 * Uses TaskDispatcher on an in-memory Room database to insert server jobs into messages, load
 * pending jobs in priority order and update their status. A separate test has it map each element
 * of a flow to the local start of day. setUp builds a fresh database and tearDown closes it, and
 * rows are checked with raw SQL.
 */
package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The SMS job queue on `messages` and the "today" boundary flow, through TaskDispatcher. */
@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun queuesNewJobsAsPendingAndSkipsDuplicates() = runBlocking {
        val jobs = arrayListOf(
            ServerJob("job-1", "+355691234567", "Hi", "sms", 0),
            ServerJob("job-1", "+355691234567", "Hi again", "sms", 0),
            ServerJob("job-2", "+355697654321", "Hello", null, 1),
        )
        // Two of the three jobs are new, because the second job-1 repeats a remote id and is
        // skipped; an empty list inserts nothing and returns 0.
        assertEquals(2, TaskDispatcher(db).insertPending(jobs, 1000L))
        assertEquals(0, TaskDispatcher(db).insertPending(arrayListOf<ServerJob>(), 1000L))
        val rows = db.openHelper.readableDatabase.query("SELECT remote_id, text, status, attempts, created_at FROM messages ORDER BY id").use {
            generateSequence { if (it.moveToNext()) "${it.getString(0)} ${it.getString(1)} ${it.getString(2)} ${it.getInt(3)} ${it.getLong(4)}" else null }.toList()
        }
        // The first job-1 text is kept rather than the later one, and each row starts pending with
        // 0 attempts at the given time.
        assertEquals(listOf("job-1 Hi pending 0 1000", "job-2 Hello pending 0 1000"), rows)
    }

    @Test
    fun loadsPendingJobsByPriorityThenOrderAndUpdatesTheirStatus() = runBlocking {
        val dispatcher = TaskDispatcher(db)
        dispatcher.insertPending(arrayListOf(ServerJob("job-1", "+355691234567", "Hi", "sms", 0), ServerJob("job-2", "+355697654321", "Hello", null, 5),
            ServerJob("job-3", "+355691234567", "Bye", "sms", 0)), 1000L)
        val loaded = (dispatcher.loadMessages(10) as List<*>).map { it as PendingJob }
        // job-2 has priority 5 and comes first; job-1 and job-3 share priority 0 and keep their
        // insertion order.
        assertEquals(listOf("job-2", "job-1", "job-3"), loaded.map { it.remoteId })
        val job = loaded[1]
        assertEquals(listOf("job-1", "+355691234567", "Hi", "sms", 0), listOf(job.remoteId, job.recipient, job.text, job.channel, job.attempts))
        dispatcher.updateStatus(job.id, "sent")
        // Once job-1 is marked sent, it is no longer loaded as pending.
        assertEquals(listOf("job-2", "job-3"), (dispatcher.loadMessages(10) as List<*>).map { (it as PendingJob).remoteId })
    }

    @Test
    fun mapsEachTickToTheStartOfTheLocalDay() = runBlocking {
        val midnight = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // midnight comes from the local clock at test time, so both ticks are expected to map to
        // that same start of day.
        assertEquals(listOf<Any?>(midnight, midnight), TaskDispatcher(flowOf("tick", "tick"), 23.toByte()).toList())
    }
}
