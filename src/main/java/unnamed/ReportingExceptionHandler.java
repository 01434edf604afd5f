/*
 * Handles every throwable by passing it, with the handler's context, to
 * CursorUtils.reportException, and always reports it as handled.
 */
package unnamed;

import androidx.annotation.NonNull;

public class ReportingExceptionHandler extends ExceptionHandler {

    @Override
    public final boolean handleException(@NonNull Throwable th) {
        CursorUtils.reportException(this.context, th);
        return true;
    }

    public ReportingExceptionHandler(@NonNull ErrorContext errorContext, boolean shutdownExecutor) {
        super(errorContext, shutdownExecutor);
    }
}
