/*
 * Runs one of eleven suspend bodies from a single continuation class, with kind choosing the body
 * and target and captured supplying its inputs. A caller invokes an instance as a two-argument
 * suspend function. invoke asks create for a fresh copy bound to the new continuation and
 * argument, then starts that copy with invokeSuspend. Each body makes exactly one suspending call:
 * label is false on entry and is set true just before that call, so a later resume only unwraps
 * the result and finishes. The bodies cover producing into a channel, collecting and emitting flow
 * values, database connection and transaction work, a network-callback channel and a delayed
 * onboarding status refresh.
 */
package unnamed

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity
import android.content.Context
import android.net.ConnectivityManager
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// One class carries several suspend blocks; `kind` picks the block to run.
class MultiStepSuspendLambda : CoroutineLambda, SuspendFunction {
    /**
     * False until the body's single suspending call is made; true means the next invokeSuspend is
     * a resume and must only unwrap the result.
     */
    var label: Boolean = false
    /**
     * Selects the body; every value above 9 runs the else body, and create always gives such
     * copies kind 10.
     */
    val kind: Byte
    /**
     * The object the body acts on, such as a block, flow, context, activity or holder; its
     * expected type depends on kind and is cast only at use.
     */
    val target: Any?
    var captured: Any? = null

    /**
     * Kind 2 only: keeps the database in captured so that create can pass it on to each copy.
     */
    constructor(completion: CoroutineContinuation?, block: ScopeBlock?, database: Database?) : super(2, completion) {
        kind = 2
        captured = database
        target = block
    }

    /**
     * Used for kinds whose captured is filled in afterwards from the value that create receives.
     */
    constructor(kind: Byte, completion: CoroutineContinuation?, target: Any?) : super(2, completion) {
        this.kind = kind
        this.target = target
    }

    /**
     * Used for kinds 4, 5 and 9, where the copy takes captured from this instance rather than from
     * the invoke argument.
     */
    constructor(captured: Any?, target: Any?, completion: CoroutineContinuation?, kind: Byte) : super(2, completion) {
        this.kind = kind
        this.captured = captured
        this.target = target
    }

    /**
     * p1 is the argument and p2 the caller's continuation. The cast on p1 only checks the type
     * each kind expects. The copy is started with a unit result, so its first throwOnFailure sees
     * no failure.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        return when (kind.toInt()) {
            0 -> (create(p2 as CoroutineContinuation, p1 as ProducerChannel) as MultiStepSuspendLambda).invokeSuspend(unit)
            1 -> (create(p2 as CoroutineContinuation, p1 as ValueCollector) as MultiStepSuspendLambda).invokeSuspend(unit)
            2 -> (create(p2 as CoroutineContinuation, p1 as Scope) as MultiStepSuspendLambda).invokeSuspend(unit)
            3 -> (create(p2 as CoroutineContinuation, p1 as ProducerChannel) as MultiStepSuspendLambda).invokeSuspend(unit)
            4 -> (create(p2 as CoroutineContinuation, p1 as Scope) as MultiStepSuspendLambda).invokeSuspend(unit)
            5 -> (create(p2 as CoroutineContinuation, p1 as Scope) as MultiStepSuspendLambda).invokeSuspend(unit)
            6 -> (create(p2 as CoroutineContinuation, p1 as Scope) as MultiStepSuspendLambda).invokeSuspend(unit)
            7 -> (create(p2 as CoroutineContinuation, p1 as Scope) as MultiStepSuspendLambda).invokeSuspend(unit)
            8 -> (create(p2 as CoroutineContinuation, p1 as DelegatingSession) as MultiStepSuspendLambda).invokeSuspend(unit)
            9 -> (create(p2 as CoroutineContinuation, p1 as Scope) as MultiStepSuspendLambda).invokeSuspend(unit)
            else -> (create(p2 as CoroutineContinuation, p1) as MultiStepSuspendLambda).invokeSuspend(unit)
        }
    }

    /**
     * Builds the running copy. For kinds 0, 1, 3, 6, 7, 8 and 10, the argument becomes captured;
     * kinds 2, 4, 5 and 9 ignore it and copy this instance's captured. For example, a kind 10
     * instance whose target is a collector, given value 42, yields a new kind 10 copy with
     * captured 42, which the else body later emits.
     */
    override fun create(completion: CoroutineContinuation, value: Any?): CoroutineContinuation {
        val target = this.target
        return when (kind.toInt()) {
            0 -> {
                val lambda = MultiStepSuspendLambda(0.toByte(), completion, target as ProducerBlock)
                lambda.captured = value as ChannelScope
                lambda
            }
            1 -> {
                val lambda = MultiStepSuspendLambda(1.toByte(), completion, target as ValueFlow)
                lambda.captured = value
                lambda
            }
            // Goes through the database constructor, which fixes kind to 2 and keeps captured as
            // the database.
            2 -> MultiStepSuspendLambda(completion, target as ScopeBlock, captured as Database)
            3 -> {
                val lambda = MultiStepSuspendLambda(3.toByte(), completion, target as Context)
                lambda.captured = value as ChannelScope
                lambda
            }
            4 -> MultiStepSuspendLambda(captured as OnboardingActivity, target as ScreenViews, completion, 4.toByte())
            5 -> MultiStepSuspendLambda(captured as SuspendFunction, target as LambdaArgument, completion, 5.toByte())
            6 -> {
                val lambda = MultiStepSuspendLambda(6.toByte(), completion, target as SuspendFunction)
                lambda.captured = value as Scope
                lambda
            }
            7 -> {
                val lambda = MultiStepSuspendLambda(7.toByte(), completion, target as Operation)
                lambda.captured = value as Scope
                lambda
            }
            8 -> {
                val lambda = MultiStepSuspendLambda(8.toByte(), completion, target as DatabaseHolder)
                lambda.captured = value
                lambda
            }
            9 -> MultiStepSuspendLambda(captured as DatabaseHolder, target as ResultSink, completion, 9.toByte())
            else -> {
                // Any kind above 9 is normalised to 10 here.
                val lambda = MultiStepSuspendLambda(10.toByte(), completion, target as ValueCollector)
                lambda.captured = value
                lambda
            }
        }
    }

    /**
     * Starts or resumes the body for kind. Bodies that end in unit return unit when finished and
     * COROUTINE_SUSPENDED while waiting. Kinds 2, 5 and 8 instead return whatever their delegated
     * call returns, and on resume they return the result they were resumed with.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val unit = Unit
        val suspended = COROUTINE_SUSPENDED
        return when (kind.toInt()) {
            0 -> {
                var outcome: Any? = unit
                if (label) {
                    if (label) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        Logger.error("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val channel = captured as ProducerChannel
                    val block = target as ProducerBlock
                    // captured is cleared before the handoff, so this instance no longer
                    // references the channel while produce runs.
                    captured = null
                    label = true
                    // Only the suspended marker is passed up; any other return from produce is
                    // replaced by unit.
                    if (block.produce(channel, this) == suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            1 -> {
                var outcome: Any? = unit
                if (label) {
                    if (label) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        Logger.error("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val collector = captured as ValueCollector
                    val flow = target as ValueFlow
                    captured = null
                    label = true
                    if (flow.collect(collector, this) == suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            2 -> {
                var value = result
                if (label) {
                    if (label) {
                        CoroutineUtils.throwOnFailure(value)
                    } else {
                        Logger.error("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(value)
                    val database = captured as Database
                    // The connection block receives the database and the scope block, and the
                    // false flag is passed straight to withConnection.
                    val connectionLambda = ConnectionLambda(database, null, target as ScopeBlock, 1.toByte())
                    label = true
                    // The return is handed back unchanged, so a suspended marker propagates and a
                    // finished value becomes this coroutine's result.
                    value = database.withConnection(false, connectionLambda, this)
                }
                value
            }
            3 -> {
                var outcome: Any? = unit
                if (label) {
                    if (label) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        Logger.error("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val channel = captured as ProducerChannel
                    // One unit is sent before any network change occurs, so a collector receives a
                    // value right away.
                    channel.trySend(unit)
                    // cm may be null; in that case no callback is registered and the channel only
                    // waits for close.
                    val cm = (target as Context).getSystemService(ConnectivityManager::class.java)
                    val callback = DefaultNetworkCallback(channel, 0.toByte())
                    var registered = false
                    if (cm != null) {
                        try {
                            // A failure to register is swallowed. registered then stays false and
                            // is handed to the cleanup together with the manager and the callback.
                            cm.registerDefaultNetworkCallback(callback)
                            registered = true
                        } catch (_: Exception) {
                        }
                    }
                    val cleanup = NetworkCallbackCleanup(registered, channel, cm, callback)
                    captured = null
                    label = true
                    // Suspends until awaitClose returns, with the cleanup built from the
                    // registration outcome above.
                    if (ChannelUtils.awaitClose(channel, cleanup, this) == suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            4 -> {
                if (label) {
                    if (!label) {
                        Logger.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    label = true
                    // Waits 15100 ms. Whether the delay returns at once or the coroutine resumes
                    // later, control falls through to the refresh check below.
                    if (Timing.delay(15100L, this) == suspended) {
                        return suspended
                    }
                }
                val activity = captured as OnboardingActivity
                // Refreshes only if the activity still holds the same views object, compared by
                // identity; if connectingViews was replaced in the meantime, nothing happens.
                if (activity.connectingViews === target) {
                    activity.refreshConnectStatus()
                }
                unit
            }
            5 -> {
                var value = result
                if (label) {
                    if (label) {
                        CoroutineUtils.throwOnFailure(value)
                    } else {
                        Logger.error("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(value)
                    val function = captured as SuspendFunction
                    val argument = target as LambdaArgument
                    label = true
                    // Calls the captured function with target as its argument and returns its
                    // outcome directly.
                    value = function.invoke(argument, this)
                }
                value
            }
            6 -> {
                var outcome: Any? = unit
                if (label) {
                    if (label) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        Logger.error("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val scope = captured as Scope
                    val function = target as SuspendFunction
                    label = true
                    // target is called with the scope; only a suspended marker is kept, and any
                    // other result becomes unit.
                    if (function.invoke(scope, this) == suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
            7 -> {
                if (label) {
                    if (label) {
                        CoroutineUtils.throwOnFailure(result)
                        return result
                    }
                    Logger.error("call to 'resume' before 'invoke' with coroutine")
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // The body requires a transaction element in the scope's context. Without it,
                    // an IllegalStateException is thrown instead of running the operation.
                    if ((captured as Scope).coroutineContext().get(TransactionContextElement.KEY) != null) {
                        val operation = target as Operation
                        label = true
                        // The operation's return, suspended or final, becomes this body's return;
                        // on resume the result is returned unchanged.
                        return operation.invoke(this)
                    }
                    Logger.error("Expected a TransactionElement in the CoroutineContext but none was found.")
                }
                null
            }
            8 -> {
                var value = result
                if (label) {
                    if (label) {
                        CoroutineUtils.throwOnFailure(value)
                    } else {
                        Logger.error("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(value)
                    val session = captured as DelegatingSession
                    val holder = target as DatabaseHolder
                    label = true
                    value = holder.process(session, this)
                }
                value
            }
            9 -> {
                var value = result
                if (label) {
                    if (!label) {
                        Logger.error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(value)
                } else {
                    CoroutineUtils.throwOnFailure(value)
                    val holder = captured as DatabaseHolder
                    label = true
                    // loadSet's result, immediate or resumed, must be a Set or the cast throws;
                    // the set itself is then discarded in favour of unit.
                    value = holder.loadSet(this)
                    if (value == suspended) {
                        return suspended
                    }
                }
                value as Set<*>
                unit
            }
            else -> {
                // captured is read before being cleared, so the value to emit survives the reset.
                val value = captured
                var outcome: Any? = unit
                if (label) {
                    if (label) {
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        Logger.error("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val collector = target as ValueCollector
                    captured = null
                    label = true
                    // Emits the single value; only a suspended marker is passed up, otherwise unit
                    // is returned.
                    if (collector.emit(value, this) == suspended) {
                        outcome = suspended
                    }
                }
                outcome
            }
        }
    }
}
