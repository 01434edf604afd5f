package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** A waiter to resume after a slot is freed. */
public interface ResumeTarget extends Continuation<Unit> {
}
