package unnamed;

import kotlin.coroutines.Continuation;

/** Own copy of kotlin's SuspendLambda (internal there): a suspend lambda that can be created anew for a completion. */
public abstract class SuspendLambdaBase extends BaseContinuation {

    public final int arity;

    public SuspendLambdaBase(int arity, Continuation completion) {
        super(completion);
        this.arity = arity;
    }

    public Continuation<Object> create(Continuation<Object> completion, Object value) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }
}
