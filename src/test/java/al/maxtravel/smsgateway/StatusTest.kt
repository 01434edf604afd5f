/*
 * Robolectric tests drive Home's status tab and messages tab against the gateway service's
 * published state and the app's Room database. Each test starts with a cleared database singleton,
 * both SMS permissions granted and a STOPPED state, and teardown resets the state and closes the
 * database. State changes are injected by writing the service's static state flow through
 * reflection, after which the main looper is idled so the fragment renders them. Database writes
 * surface through Room's own threads, so assertions on counters and lists poll through settle
 * instead of checking once.
 */
package al.maxtravel.smsgateway

import al.maxtravel.smsgateway.data.AppDatabase
import al.maxtravel.smsgateway.service.SmsGatewayService
import android.Manifest
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ConnectedState
import unnamed.FailedState
import unnamed.SmsJob
import unnamed.MessageStore
import unnamed.NotConfiguredState
import unnamed.NotificationFormatter
import unnamed.NotificationState
import unnamed.ReceivedSms
import unnamed.StateKind
import unnamed.StoppedState
import unnamed.InsertJob
import unnamed.GatewayModel
import unnamed.StatusFragment
import unnamed.SetJobStatus
import unnamed.AppDao
import unnamed.SuspendSupport

/** The status tab and the messages tab. */
@RunWith(RobolectricTestRunner::class)
class StatusTest {
    /**
     * The application is cast so that permission grants and started or stopped services can be
     * read through its Robolectric shadow.
     */
    private val app = Home.context() as android.app.Application
    private lateinit var home: Home

    @Before
    fun open() {
        // Clears the AppDatabase singleton so getInstance builds a new database for this test, not
        // the instance that close() shut in the previous test.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Tests that need a denial revoke one of these and then call restart or pause and resume
        // so the screen checks again.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS)
        // Reset before the screen opens, so its first render shows STOPPED, which
        // statusCardShowsTheServiceState asserts.
        setState(StoppedState)
        home = Home.open()
    }

    @After
    fun close() {
        // Resetting here keeps a state such as CONNECTED from reaching other test classes that
        // read the same static flow.
        setState(StoppedState)
        AppDatabase.getInstance(app).close()
    }

    /** The service's published state (other tests in this JVM may have left it elsewhere). */
    @Suppress("UNCHECKED_CAST")
    private fun setState(state: NotificationState) {
        // field.get(null) reads a static field, so a single write reaches every collector in the
        // process, including the fragment's model.
        val field = SmsGatewayService::class.java.getDeclaredField("mutableState").apply { isAccessible = true }
        (field.get(null) as MutableStateFlow<NotificationState>).value = state
    }

    /**
     * Drains the main looper after the write, so the card has rendered the new state before the
     * caller asserts.
     */
    private fun serviceState(state: NotificationState) {
        setState(state)
        home.idle()
    }

    private fun status() = home.view(R.id.nav_status)
    /**
     * Lookups default to the status tab's root; requireViewById throws when the id is absent
     * rather than returning null.
     */
    private fun <T : View> find(id: Int, root: View = status()): T = ViewCompat.requireViewById(root, id)
    private fun text(id: Int) = find<TextView>(id).text.toString()
    private fun visible(id: Int) = find<View>(id).visibility == View.VISIBLE

    /** Room notifies on its own threads: let them run, then the main looper. */
    private fun settle(check: () -> Boolean) {
        // Polls every 20 ms for up to 5 seconds, idling the main looper each round so observers
        // posted from Room's threads can run. On timeout, the final assert message reports the
        // service state and the shown title.
        val end = System.currentTimeMillis() + 5000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            home.idle()
        }
        assertTrue("service state ${SmsGatewayService.state.value}, title ${text(R.id.status_title)}", check())
    }

    private fun issueTitles(): List<String> {
        val container = find<ViewGroup>(R.id.issues_container)
        // Returns the headline of each issue card in child order;
        // issueCardsFollowPermissionAndAirplaneMode relies on that order when it clicks cards by
        // index.
        return (0 until container.childCount).map { find<TextView>(R.id.item_headline, container.getChildAt(it)).text.toString() }
    }

    /**
     * Resets the state, then cycles the activity through pause, stop, start and resume so
     * permission and airplane-mode checks run again on return.
     */
    private fun restart() {
        setState(StoppedState)
        home.controller.pause().stop().start().resume()
        home.idle()
    }

    @Test
    fun statusCardShowsTheServiceState() {
        assertEquals(NotificationFormatter.statusTitle(app, StoppedState).toString(), text(R.id.status_title))
        assertEquals("gw.example.com:8443", text(R.id.status_server_value))
        assertEquals("Pixel", text(R.id.status_device_value))
        serviceState(ConnectedState)
        assertEquals(NotificationFormatter.statusTitle(app, ConnectedState).toString(), text(R.id.status_title))
        val screen = home.fragment(R.id.nav_status) as StatusFragment // its card shows its model's state
        // The model's value is a pair of the state and the fragment's current resume tick, so the
        // assert checks both, not the state alone.
        assertEquals(Pair(ConnectedState, screen.resumeTick.value), ViewModelProvider(screen)[GatewayModel::class.java].state.value)
    }

    @Test
    fun startNeedsThePermissionsAndStartsTheService() {
        // With SEND_SMS denied, the start button must become disabled and the warning visible.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS)
        restart()
        settle { !find<View>(R.id.status_primary_button).isEnabled && visible(R.id.status_warning) }
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        home.controller.pause().resume() // as around the permission dialog
        // A pause and resume alone is enough for the screen to see the newly granted permission
        // and enable the button.
        settle { find<View>(R.id.status_primary_button).isEnabled }
        find<View>(R.id.status_primary_button).performClick()
        assertEquals(SmsGatewayService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // The click also stores gateway_enabled in sms_gateway_prefs, the flag the service reads
        // on start (see stopsWhenDisabled).
        assertTrue(app.getSharedPreferences("sms_gateway_prefs", 0).getBoolean("gateway_enabled", false))
    }

    @Test
    fun stopWhileRunning() {
        serviceState(ConnectedState)
        // While connected the primary button is hidden and the outlined button is the one that
        // stops the service.
        assertFalse(visible(R.id.status_primary_button))
        find<View>(R.id.status_outlined_button).performClick()
        assertEquals(SmsGatewayService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // The default of true makes the assert fail if the key is missing, so it proves that false
        // was written.
        assertFalse(app.getSharedPreferences("sms_gateway_prefs", 0).getBoolean("gateway_enabled", true))
    }

    @Test
    fun failureOffersReviewAndRetry() {
        // For AUTH_FAILED the primary button opens onboarding at the PAIR step, and the secondary
        // button retries by stopping and then starting the service.
        serviceState(FailedState(StateKind.AUTH_FAILED, "HTTP 401"))
        assertEquals("Review settings", text(R.id.status_primary_button))
        find<View>(R.id.status_primary_button).performClick()
        assertEquals("PAIR", home.nextStarted().getStringExtra("start_at"))
        find<View>(R.id.status_secondary_button).performClick()
        assertEquals(SmsGatewayService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(SmsGatewayService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // NOT_CONFIGURED still offers review, but the retry button is hidden.
        serviceState(NotConfiguredState)
        assertEquals("Review settings", text(R.id.status_primary_button))
        assertFalse(visible(R.id.status_secondary_button))
    }

    @Test
    fun sentJobAndReceivedSmsReachCountersAndLists() {
        // Waiting for the empty-database text first means the later "just now" check can only pass
        // because of the writes below.
        settle { text(R.id.status_last_activity) == "No activity yet" }
        val db = AppDatabase.getInstance(app)
        runBlocking {
            val job = SmsJob(0L, "job-1", "+355691234567", "Hi", "sms", System.currentTimeMillis(), 0, "pending", 0, null, null, 0, null)
            // The DAO calls run through SuspendSupport inside runBlocking. The insert returns the
            // new row id as a Long, and SetJobStatus then marks that row sent.
            val id = SuspendSupport.performSuspending(InsertJob(db.messageDao() as AppDao, job, 1), db, false, true) as Long
            SuspendSupport.performSuspending(SetJobStatus("sent", id, 1), db, false, true)
            // One received SMS is stored and never forwarded, so it later appears as an issue card
            // saying it is waiting.
            MessageStore(db).store(arrayListOf(ReceivedSms("+355691111111", "Hello", 1L)), System.currentTimeMillis())
        }
        settle { text(R.id.status_count_first) == "1" && text(R.id.status_count_fourth) == "1" }
        assertEquals("0", text(R.id.status_count_third))
        assertEquals("Last activity just now", text(R.id.status_last_activity))
        settle { issueTitles().contains("1 received SMS is waiting to be forwarded") }
        home.tab(R.id.nav_messages)
        val lists = home.view(R.id.nav_messages)
        // Each list must hold exactly the one row written above: the job in the outgoing list and
        // the SMS in the inbound list.
        settle { listOf(R.id.messages_outgoing_list, R.id.messages_inbound_list).all { find<RecyclerView>(it, lists).adapter!!.itemCount == 1 } }
    }

    @Test
    fun issueCardsFollowPermissionAndAirplaneMode() {
        // The denial and airplane mode are both set before restart, so both issue cards appear on
        // the re-check.
        shadowOf(app).denyPermissions(Manifest.permission.RECEIVE_SMS)
        Settings.Global.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        restart()
        settle { issueTitles().containsAll(listOf("SMS permission missing", "Airplane mode is on")) }
        val container = find<ViewGroup>(R.id.issues_container)
        find<View>(R.id.item_action_button, container.getChildAt(0)).performClick()
        // The permission card comes first, and its action requests SEND_SMS even though
        // RECEIVE_SMS is the permission that was denied.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(home.activity()).lastRequestedPermission.requestedPermissions[0])
        find<View>(R.id.item_action_button, container.getChildAt(1)).performClick()
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, home.nextStarted().action)
    }

    @Test
    fun observationRunsOnlyWhileStarted() {
        // The activity is stopped before the state changes, so the title must stay at STOPPED
        // until start; this shows the state is collected only while the screen is started.
        home.controller.pause().stop()
        serviceState(ConnectedState)
        assertEquals(NotificationFormatter.statusTitle(app, StoppedState).toString(), text(R.id.status_title))
        home.controller.start()
        home.idle()
        settle { text(R.id.status_title) == NotificationFormatter.statusTitle(app, ConnectedState).toString() }
    }
}
