/*
 * These are only type aliases, so each name is the same type as the kotlin type it expands to, and
 * the names can be mixed freely.
 */
package unnamed

import kotlin.coroutines.Continuation

// The package's names for kotlin's continuation and suspend-function types.
typealias TaskContinuation = Continuation<Any?>
typealias CoroutineContinuation = Continuation<Any?>
typealias ResumeHandle = Continuation<Any?>
typealias ResumeFrame = Continuation<Any?>
typealias CoroutineLambda = SuspendLambdaBase
typealias SuspendBlock = SuspendLambdaBase
/**
 * Every argument and result is Any?, so callers cast the values themselves.
 */
typealias TwoArgLambda = Function2<Any?, Any?, Any?>
typealias ThreeArgLambda = Function3<Any?, Any?, Any?, Any?>
typealias SuspendFunction = Function2<Any?, Any?, Any?>
typealias BlockFunction = Function2<Any?, Any?, Any?>
