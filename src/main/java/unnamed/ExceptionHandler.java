package unnamed;

/** A coroutine that reports its own failure (kotlinx AbstractCoroutine/StandaloneCoroutine as REH extends it). */
public abstract class ExceptionHandler {

    public final ErrorContext context;

    protected ExceptionHandler(ErrorContext context, boolean initParentJob) {
        this.context = context;
    }

    public abstract boolean handleException(Throwable exception);
}
