package unnamed;

import kotlin.coroutines.CoroutineContext;

/** kotlin's CoroutineContext under the name the Java files use. */
public interface ErrorContext extends CoroutineContext {
}
