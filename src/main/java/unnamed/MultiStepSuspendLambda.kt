package unnamed

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Placeholder for the first-commit MultiStepSuspendLambda (staging; owner `flow`) holding only kind 4, the
 * onboarding stale refresh (15.1 s after the connect card is built). The owner replaces this file with the real one.
 */
class MultiStepSuspendLambda(private val captured: Any?, private val target: Any?, completion: Any?, private val kind: Byte) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(15100L)
        val activity = captured as OnboardingActivity
        if (activity.connectingViews === target) {
            activity.refreshConnectStatus()
        }
    }
}
