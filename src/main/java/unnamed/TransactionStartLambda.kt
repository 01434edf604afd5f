/*
 * Delays a call to scope.start with the stored mode and block until it is invoked.
 */
package unnamed

class TransactionStartLambda(
    private val scope: ServiceHolder,
    private val start: TransactionMode,
    private val block: suspend (Any?) -> Any?
) : suspend () -> Any? {

    override suspend fun invoke(): Any? = scope.start(start, block)
}
