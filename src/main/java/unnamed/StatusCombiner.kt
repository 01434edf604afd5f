/*
 * Computes the status tab's two combined results as five-argument transforms chosen by kind. Each
 * invoke builds a fresh instance, stores only the arguments that kind uses and runs the body at
 * once without suspending. Kind 0 counts today's jobs by status and finds the newest timestamp
 * among jobs and received SMS. Kind 1 checks system settings and the service state to list issues.
 */
package unnamed

import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.app.NotificationManagerCompat
import android.net.ConnectivityManager

/**
 * The status tab's 5-ary combine transforms. Kind 0: (today's `messages` rows, their count, today's
 * `inbound_sms` rows, their count, day) → (Summary, last activity millis or null). Kind 1: (screen
 * tick, network events, pending inbound count, service state, day) → (issue list, pending count),
 * with the count handed to the screen first.
 */
class StatusCombiner : SuspendLambdaBase, suspend (Any?, Any?, Any?, Any?, Any?) -> Any? {
    val kind: Byte
    /**
     * Slots whose meaning depends on kind: kind 0 keeps job rows in first and inbound rows in
     * third; kind 1 keeps the service state in first, the screen in second, the context in third
     * and the pending count in number.
     */
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var number: Int = 0

    constructor(completion: TaskContinuation?) : super(6, completion) {
        kind = 0
    }

    constructor(screen: StatusScreen, context: Context, completion: TaskContinuation?) : super(6, completion) {
        kind = 1
        second = screen
        third = context
    }

    override suspend fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?): Any? {
        // A new instance per call leaves this one's slots untouched, so the same template serves
        // every emission.
        val next = if (kind.toInt() == 0) StatusCombiner(null) else StatusCombiner(second as StatusScreen, third as Context, null)
        if (kind.toInt() == 0) {
            next.first = p1
            next.third = p3
        } else {
            next.first = p4
            // Kind 1 reads no other arguments; the tick, network events and day change only when
            // the combine runs again.
            next.number = (p3 as Number).toInt()
        }
        return next.invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        Results.throwOnFailure(result)
        return if (kind.toInt() == 0) summary() else issues()
    }

    private fun summary(): KeyValuePair {
        var sent = 0
        var failed = 0
        var queued = 0
        var last: Long? = null
        for (row in first as List<*>) {
            val message = row as SmsJob
            when (message.status) {
                "sent", "delivered" -> sent++
                "failed" -> failed++
                else -> queued++
            }
            // A job's activity time is deliveredAt, else sentAt, else createdAt. For example, jobs
            // at 100 and 250 plus an inbound SMS at 300 give 300. With no rows at all, last stays
            // null.
            last = maxOf(last ?: 0L, message.deliveredAt ?: message.sentAt ?: message.createdAt)
        }
        val received = third as List<*>
        for (row in received) {
            last = maxOf(last ?: 0L, (row as InboundSms).receivedAt)
        }
        return KeyValuePair(Summary(sent, failed, queued, received.size), last)
    }

    private fun issues(): KeyValuePair {
        val screen = second as StatusScreen
        val context = third as Context
        val issues = ArrayList<SmsIssueType>()
        // Any unavailable check raises the permission issue; an empty check list raises none.
        if (!ScrollEffectLegacy.getChecks().all { (it as Availability).isAvailable(context) }) {
            issues.add(SmsIssueType.SMS_PERMISSION_MISSING)
        }
        if (Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            issues.add(SmsIssueType.AIRPLANE_MODE)
        }
        val telephony = context.getSystemService(TelephonyManager::class.java)
        if (telephony != null && telephony.simState == TelephonyManager.SIM_STATE_ABSENT) {
            issues.add(SmsIssueType.NO_SIM)
        }
        // The server is only needed while the gateway runs.
        if (first != StoppedState && context.getSystemService(ConnectivityManager::class.java)?.activeNetwork == null) {
            issues.add(SmsIssueType.NO_NETWORK)
        }
        if (number > 0) {
            issues.add(SmsIssueType.INBOUND_PENDING)
        }
        val power = context.getSystemService(PowerManager::class.java)
        if (power != null && !power.isIgnoringBatteryOptimizations(context.packageName)) {
            issues.add(SmsIssueType.BATTERY_OPTIMIZATION)
        }
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            issues.add(SmsIssueType.NOTIFICATIONS_OFF)
        }
        // The count is set on the screen before the pair is returned, so the issue cards can read
        // it when they render.
        screen.pendingInboundCount = number
        return KeyValuePair(issues, number)
    }
}
