package unnamed;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;

/** Static helpers the files call by this name. */
public class CursorUtils {

    /** kotlinx handleCoroutineException. */
    public static void reportException(ErrorContext context, Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }
}
