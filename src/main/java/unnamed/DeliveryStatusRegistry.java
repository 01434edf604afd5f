package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

/** Holds the context key of a coroutine's Job (kotlinx Job.Key). */
public final class DeliveryStatusRegistry {
    public static final CoroutineContext.Key<Job> KEY = Job.Key;

    private DeliveryStatusRegistry() {
    }
}
