package unnamed

/** A `suspend () -> R` body as ConditionalRun and RetryUntil call it (Function1.invoke with the continuation). */
fun interface SuspendAction {
    fun run(continuation: TaskContinuation): Any?
}
