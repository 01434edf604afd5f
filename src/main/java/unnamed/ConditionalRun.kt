/*
 * Adapts a SuspendAction into a two-argument suspend lambda. invoke makes a fresh copy through
 * create, which keeps the action and variant, stores the first argument in scopeArg, and then
 * starts the copy with Unit. The started flag separates the first entry from a resume. The first
 * entry runs the action with this instance as its continuation. A resume only rethrows a failure
 * carried in the result and otherwise returns that result. Both variant values follow identical
 * steps; the variant is only carried into each copy.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Runs the action once when invoked
class ConditionalRun(
    completion: TaskContinuation?,
    val action: SuspendAction,
    val variant: Byte
) : SuspendLambdaBase(2, completion), TwoArgLambda {
    /**
     * False until the action has been started; once it is true, entry returns the result passed in
     * by the resuming caller.
     */
    var started = false
    var scopeArg: Any? = null

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        val completion = p2 as TaskContinuation?
        when (variant.toInt()) {
            0 -> return (create(completion, p1) as ConditionalRun).invokeSuspend(unit)
            else -> return (create(completion, p1) as ConditionalRun).invokeSuspend(unit)
        }
    }

    override fun create(completion: TaskContinuation?, value: Any?): TaskContinuation {
        when (variant.toInt()) {
            0 -> {
                val task = ConditionalRun(completion, action, 0)
                task.scopeArg = value
                return task
            }
            else -> {
                val task = ConditionalRun(completion, action, 1)
                task.scopeArg = value
                return task
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        var outcome = result
        val suspended = COROUTINE_SUSPENDED
        when (variant.toInt()) {
            0 -> {
                if (started) {
                    if (started) {
                        Results.throwOnFailure(outcome)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    Results.throwOnFailure(outcome)
                    // Marked before the call so that, if the action suspends, the later resume
                    // returns its result instead of running the action a second time.
                    started = true
                    outcome = action.run(this)
                    if (outcome === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
            else -> {
                if (started) {
                    if (started) {
                        Results.throwOnFailure(outcome)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    Results.throwOnFailure(outcome)
                    started = true
                    outcome = action.run(this)
                    if (outcome === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
        }
    }
}
