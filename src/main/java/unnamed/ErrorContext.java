package unnamed;

import kotlin.coroutines.CoroutineContext;

/** kotlin's CoroutineContext under the name Java callers use. */
public interface ErrorContext extends CoroutineContext {
}
