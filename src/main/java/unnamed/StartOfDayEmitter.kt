package unnamed

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity

/**
 * Placeholder for the first-commit StartOfDayEmitter (staging; owner `flow`) holding only variant 1: refresh the
 * onboarding connect card on each service event. The owner replaces this file with the real one.
 */
class StartOfDayEmitter(val target: Any?, val variant: Byte) : Collector {

    override suspend fun emit(value: Any?) {
        (target as OnboardingActivity).refreshConnectStatus()
    }
}
