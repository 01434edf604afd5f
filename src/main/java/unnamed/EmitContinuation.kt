package unnamed

/** StartOfDayEmitter.emit's frame: on resume it stores the result, marks itself and re-enters emit. */
class EmitContinuation(private val emitter: StartOfDayEmitter, completion: TaskContinuation?) : BaseContinuation(completion) {
    @JvmField var label: Int = 0

    @JvmField var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return emitter.emit(null, this)
    }
}
