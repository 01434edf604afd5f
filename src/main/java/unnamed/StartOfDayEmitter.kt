/*
 * Acts as a collector whose behaviour is picked by variant. Variant 0 ignores the emitted value
 * and forwards the current day's local midnight, in epoch milliseconds, to the wrapped collector.
 * Any other variant treats the target as an OnboardingActivity and calls refresh on each value.
 * Only variant 0 can suspend, so only it keeps an EmitContinuation frame, whose label records that
 * the downstream emit is pending.
 */
package unnamed

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity
import java.util.Calendar
import java.util.TimeZone
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class StartOfDayEmitter(val target: Any?, val variant: Byte) : Collector {

    override suspend fun emit(value: Any?) {
        suspendCoroutineUninterceptedOrReturn<Any?> { emit(value, it) }
    }

    @JvmName("emitFrame") fun emit(value: Any?, continuation: TaskContinuation?): Any? {
        var outcome: Any? = Unit
        when (variant.toInt()) {
            0 -> {
                val frame: EmitContinuation
                // A frame whose label has the top bit set is this emitter's own frame being
                // resumed; clearing the bit restores the real label, and any other continuation is
                // wrapped in a new frame.
                if (continuation is EmitContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                    continuation.label = continuation.label - Int.MIN_VALUE
                    frame = continuation
                } else {
                    frame = EmitContinuation(this, continuation)
                }
                val pending = frame.result
                val label = frame.label
                if (label != 0) {
                    if (label == 1) {
                        Results.throwOnFailure(pending)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    Results.throwOnFailure(pending)
                    val collector = target as Collector
                    // Emits the local midnight of the current day
                    val now = System.currentTimeMillis()
                    val zone = TimeZone.getDefault()
                    val calendar = Calendar.getInstance(zone)
                    calendar.timeInMillis = now
                    // Truncating these fields in the default time zone maps, for example,
                    // 14:35:12.345 to 00:00:00.000 of the same local day.
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    val startOfDay: Long = calendar.timeInMillis
                    frame.label = 1
                    val emitted = collector.emit(startOfDay, frame)
                    val suspended = COROUTINE_SUSPENDED
                    if (emitted === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
            else -> {
                val activity = target as OnboardingActivity
                activity.refreshConnectStatus()
                return outcome
            }
        }
    }
}
