package unnamed;

import kotlin.coroutines.Continuation;

/** A continuation under the name DelegatingSession's dispatch takes. */
public interface ContinuationFrame extends Continuation<Object> {
}
