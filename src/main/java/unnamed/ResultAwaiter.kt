/*
 * Wraps a CompletableDeferred as a suspend lambda that returns its value once it is completed,
 * which lets withTimeoutOrNull call it.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

class ResultAwaiter(
    private val deferred: CompletableDeferred<*>,
    private val stage: Byte
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? = deferred.await()
}
