/*
 * The gate is held while ref is non-null: tryAcquire fails if it is already set, otherwise it
 * stores a marker. release clears it for any owner and returns no resume targets.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceGate extends GateBase {
    public final AtomicReference ref = new AtomicReference<>(null);

    @Override
    public final boolean tryAcquire(final GateKey owner) {
        if (!ref.compareAndSet(null, CoroutineLauncher.acquired)) {
            return false;
        }
        return true;
    }

    @Override
    public final ResumeTarget[] release(final GateKey owner) {
        ref.set(null);
        return CoroutineResults.EMPTY;
    }
}
