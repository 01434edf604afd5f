/*
 * Drives a five-step sequence on the ExecutionScope passed as the first invoke argument. It checks
 * whether the scope is active and awaits the holder's gate if it is not. It then runs the action,
 * wrapped in a ConditionalRun, through execute with the saved ExecutionMode, checks activity a
 * second time, and releases the gate when that second check is false. The label field records
 * which step is pending, and state holds first the scope and then execute's result, so a resume
 * continues where it stopped. The two variant values differ only in the variant given to the
 * ConditionalRun.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Waits on the holder's gate while the scope is inactive, runs the action in the scope,
// and releases the gate afterwards if the scope is still inactive
class RetryUntil(
    val holder: StateHolder,
    completion: TaskContinuation?,
    val action: SuspendAction,
    val variant: Byte
) : SuspendLambdaBase(2, completion), TwoArgLambda {
    /**
     * Mode passed to execute; it is IMMEDIATE on the first pass, is kept here across the first
     * activity check and the gate wait, and is cleared once execute has been called.
     */
    var savedMode: ExecutionMode? = null
    var label: Byte = 0
    /**
     * Holds the invoke argument, which must be an ExecutionScope, until execute returns, then
     * holds execute's result while the second activity check is pending.
     */
    var state: Any? = null

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        val completion = p2 as TaskContinuation?
        when (variant.toInt()) {
            0 -> return (create(completion, p1) as RetryUntil).invokeSuspend(unit)
            else -> return (create(completion, p1) as RetryUntil).invokeSuspend(unit)
        }
    }

    override fun create(completion: TaskContinuation?, value: Any?): TaskContinuation {
        when (variant.toInt()) {
            0 -> {
                val task = RetryUntil(holder, completion, action, 0)
                task.state = value
                return task
            }
            else -> {
                val task = RetryUntil(holder, completion, action, 1)
                task.state = value
                return task
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (variant.toInt()) {
            0 -> {
                var outcome: Any? = result
                var mode: ExecutionMode? = ExecutionMode.IMMEDIATE
                var scope: ExecutionScope? = null
                var executed: Any? = null
                val resumeAt: Int
                // Each resume point sets resumeAt so that the later if-blocks are skipped up to
                // that step. For example, a resume at label 3 carries execute's result in outcome,
                // skips the gate and execute blocks, and goes straight to the second activity
                // check.
                when (label.toInt()) {
                    0 -> {
                        Results.throwOnFailure(outcome)
                        scope = state as ExecutionScope
                        state = scope
                        savedMode = mode
                        label = 1
                        val ready = scope.checkActive(this)
                        if (ready === suspended) {
                            return suspended
                        }
                        outcome = ready
                        resumeAt = 1
                    }
                    1 -> {
                        // Resuming after the first activity check: outcome now carries the Boolean
                        // it produced, and mode comes back from savedMode.
                        mode = savedMode
                        scope = state as ExecutionScope
                        Results.throwOnFailure(outcome)
                        resumeAt = 1
                    }
                    2 -> {
                        mode = savedMode
                        scope = state as ExecutionScope
                        Results.throwOnFailure(outcome)
                        resumeAt = 2
                    }
                    3 -> {
                        scope = state as ExecutionScope
                        Results.throwOnFailure(outcome)
                        resumeAt = 3
                    }
                    4 -> {
                        // Resuming after the second activity check: state holds execute's result,
                        // and outcome carries the activity flag.
                        executed = state
                        Results.throwOnFailure(outcome)
                        resumeAt = 4
                    }
                    5 -> {
                        Results.throwOnFailure(outcome)
                        return outcome
                    }
                    else -> {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Here outcome is the Boolean from checkActive, and the gate is awaited only when
                // it is false; a resume at label 2 skips this block.
                if (resumeAt <= 1 && !(outcome as Boolean)) {
                    val gate = holder.gate()
                    state = scope
                    savedMode = mode
                    label = 2
                    if (gate.await(this) === suspended) {
                        return suspended
                    }
                }
                if (resumeAt <= 2) {
                    val block = ConditionalRun(null, action, 0)
                    state = scope
                    savedMode = null
                    label = 3
                    // Runs the action through the scope; outcome becomes the action's result,
                    // which is the value this coroutine returns at the end.
                    outcome = scope!!.execute(mode, block, this)
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                if (resumeAt <= 3) {
                    // Keeps the result in state because outcome is about to be reused for the
                    // second activity check.
                    state = outcome
                    label = 4
                    val ready = scope!!.checkActive(this)
                    if (ready === suspended) {
                        return suspended
                    }
                    executed = outcome
                    outcome = ready
                }
                // At this point outcome is the second checkActive result, whether it was returned
                // directly or delivered through the label-4 resume.
                if (!(outcome as Boolean)) {
                    holder.gate().release()
                }
                // Returns the action's result, not the activity flag.
                return executed
            }
            else -> {
                var outcome: Any? = result
                var mode: ExecutionMode? = ExecutionMode.IMMEDIATE
                var scope: ExecutionScope? = null
                var executed: Any? = null
                val resumeAt: Int
                when (label.toInt()) {
                    0 -> {
                        Results.throwOnFailure(outcome)
                        scope = state as ExecutionScope
                        state = scope
                        savedMode = mode
                        label = 1
                        val ready = scope.checkActive(this)
                        if (ready === suspended) {
                            return suspended
                        }
                        outcome = ready
                        resumeAt = 1
                    }
                    1 -> {
                        mode = savedMode
                        scope = state as ExecutionScope
                        Results.throwOnFailure(outcome)
                        resumeAt = 1
                    }
                    2 -> {
                        mode = savedMode
                        scope = state as ExecutionScope
                        Results.throwOnFailure(outcome)
                        resumeAt = 2
                    }
                    3 -> {
                        scope = state as ExecutionScope
                        Results.throwOnFailure(outcome)
                        resumeAt = 3
                    }
                    4 -> {
                        executed = state
                        Results.throwOnFailure(outcome)
                        resumeAt = 4
                    }
                    5 -> {
                        Results.throwOnFailure(outcome)
                        return outcome
                    }
                    else -> {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                if (resumeAt <= 1 && !(outcome as Boolean)) {
                    val gate = holder.gate()
                    state = scope
                    savedMode = mode
                    label = 2
                    if (gate.await(this) === suspended) {
                        return suspended
                    }
                }
                if (resumeAt <= 2) {
                    val block = ConditionalRun(null, action, 1)
                    state = scope
                    savedMode = null
                    label = 3
                    outcome = scope!!.execute(mode, block, this)
                    if (outcome === suspended) {
                        return suspended
                    }
                }
                if (resumeAt <= 3) {
                    state = outcome
                    label = 4
                    val ready = scope!!.checkActive(this)
                    if (ready === suspended) {
                        return suspended
                    }
                    executed = outcome
                    outcome = ready
                }
                if (!(outcome as Boolean)) {
                    holder.gate().release()
                }
                return executed
            }
        }
    }
}
