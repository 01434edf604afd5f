package unnamed

import kotlin.coroutines.Continuation

// MultiStepSuspendLambda's other names.
typealias MessageFlowTransform = MultiStepSuspendLambda
typealias ScopedBlock = MultiStepSuspendLambda
typealias ScreenViews = OnboardingConnectStepBinding

/** Room glue that kinds 8 and 9 call (session processing, loading the changed-table set). */
interface DatabaseHolder {
    fun process(session: DelegatingSession, continuation: Continuation<Any?>): Any?

    fun loadSet(continuation: Continuation<Any?>): Any?
}
