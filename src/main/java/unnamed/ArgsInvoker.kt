/*
 * Serves as the transform step of a combine. invoke receives a collector, an array of latest
 * values and a continuation, builds a fresh instance holding them, and runs it. Variant 0 computes
 * a value by handing entries of the array to a new ArgsBlock. Variant 1 computes it by calling
 * CombineBlock.invoke on the first two entries. Either way, the computed value is then emitted to
 * the collector. label tracks progress: 0 before computing, 1 while the computation is pending, 2
 * while the emit is pending.
 */
package unnamed

import android.content.Context
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Computes a value from the combined arguments and emits it to the collector
class ArgsInvoker : SuspendLambdaBase, ThreeArgLambda {
    /**
     * Keeps the collector across the computation's suspension, since collector and args are
     * cleared before the computation starts.
     */
    var savedCollector: Collector? = null
    var label: Byte = 0
    var collector: Collector? = null
    var args: Array<Any?>? = null
    val variant: Byte
    val block: LambdaBlock

    /**
     * The constructor chosen fixes the variant and the block type that invokeSuspend later casts
     * block back to.
     */
    constructor(completion: TaskContinuation?, block: ArgsBlock) : super(3, completion) {
        variant = 0
        this.block = block
    }

    constructor(block: CombineBlock, completion: TaskContinuation?) : super(3, completion) {
        variant = 1
        this.block = block
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val unit = Unit
        val target = p1 as Collector?
        val values = p2 as Array<Any?>?
        val completion = p3 as TaskContinuation?
        when (variant.toInt()) {
            0 -> {
                val task = ArgsInvoker(completion, block as ArgsBlock)
                task.collector = target
                task.args = values
                return task.invokeSuspend(unit)
            }
            else -> {
                val task = ArgsInvoker(block as CombineBlock, completion)
                task.collector = target
                task.args = values
                return task.invokeSuspend(unit)
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val unit = Unit
        var value = result
        when (variant.toInt()) {
            0 -> {
                var target = this.collector
                val values = this.args
                val state = label
                if (state.toInt() != 0) {
                    if (state.toInt() != 1) {
                        if (state.toInt() == 2) {
                            Results.throwOnFailure(value)
                            return unit
                        }
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Resuming after the computation: value is its result, and the collector comes
                    // back from savedCollector.
                    target = savedCollector
                    Results.throwOnFailure(value)
                } else {
                    Results.throwOnFailure(value)
                    val argsBlock = block as ArgsBlock
                    // Requires a non-null array of at least five entries; the entry at index 2
                    // must be a Number, which is converted with toInt.
                    val arg0 = values!![0]
                    val arg1 = values[1]
                    val arg2 = values[2]
                    val arg3 = values[3]
                    val arg4 = values[4]
                    this.collector = null
                    this.args = null
                    savedCollector = target
                    label = 1
                    // The block's kind decides how the new ArgsBlock is filled. For kind 0 it
                    // receives arg0, arg1, the number and arg3. For any other kind it is built
                    // from this block's own second and third fields, cast to DataSource and
                    // Context, and receives the number with arg3 as first.
                    when (argsBlock.kind.toInt()) {
                        0 -> {
                            val number = (arg2 as Number).toInt()
                            val next = ArgsBlock(this)
                            next.first = arg0
                            next.second = arg1
                            next.number = number
                            next.third = arg3
                            value = next.invokeSuspend(unit)
                        }
                        else -> {
                            val number = (arg2 as Number).toInt()
                            val next = ArgsBlock(argsBlock.second as DataSource, argsBlock.third as Context, this)
                            next.number = number
                            next.first = arg3
                            value = next.invokeSuspend(unit)
                        }
                    }
                    if (value === suspended) {
                        return suspended
                    }
                }
                // Clearing the fields and setting label 2 first means that a resume after a
                // suspended emit only rethrows a failure and returns Unit.
                this.collector = null
                this.args = null
                savedCollector = null
                label = 2
                if (target!!.emit(value, this) === suspended) {
                    return suspended
                }
                return unit
            }
            else -> {
                var target = this.collector
                val values = this.args
                val state = label
                if (state.toInt() != 0) {
                    if (state.toInt() != 1) {
                        if (state.toInt() == 2) {
                            Results.throwOnFailure(value)
                            return unit
                        }
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    target = savedCollector
                    Results.throwOnFailure(value)
                } else {
                    Results.throwOnFailure(value)
                    val combineBlock = block as CombineBlock
                    // Needs at least two entries; only those two reach the CombineBlock.
                    val arg0 = values!![0]
                    val arg1 = values[1]
                    this.collector = null
                    this.args = null
                    savedCollector = target
                    label = 1
                    // If CombineBlock suspends, its result later arrives as the resume value at
                    // label 1 and is emitted then.
                    value = combineBlock.invoke(arg0, arg1, this)
                    if (value === suspended) {
                        return suspended
                    }
                }
                this.collector = null
                this.args = null
                savedCollector = null
                label = 2
                if (target!!.emit(value, this) === suspended) {
                    return suspended
                }
                return unit
            }
        }
    }
}
