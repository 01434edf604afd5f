package unnamed;

import kotlin.Result;
import kotlin.ResultKt;

/** kotlin.Result helpers on the raw result a continuation is resumed with. */
public final class Results {

    private Results() {
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    static Object failure(Throwable error) {
        return ResultKt.createFailure(error);
    }

    static Throwable exceptionOf(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
