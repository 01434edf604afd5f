package unnamed

import al.maxtravel.smsgateway.data.AppDatabase
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/** The status tab's name for Kotlin callers. */
typealias StatusScreen = StatusFragment

/** The status tab's collectors (label 1 counters, 2 issue cards). */
typealias StatusCollector = StatusCardUpdater

/** Starts the status tab's observation for the view's lifetime. */
object StatusObservation {

    @JvmStatic
    fun start(screen: StatusScreen) {
        val context = screen.requireContext().applicationContext
        val db = AppDatabase.getInstance(context)
        val observe = LifecycleAwaitCoroutine(screen, dayTicks(), db.messageDao(), db.inboundDao(), context)
        screen.viewLifecycleOwner.lifecycleScope.launch { observe(this) }
    }

    /** The "today" trigger: a tick now and every minute, mapped to the start of the local day downstream. */
    private fun dayTicks(): FilterState = flow {
        while (true) {
            emit(System.currentTimeMillis())
            delay(60_000L)
        }
    }
}
