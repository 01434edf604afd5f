package unnamed;

import java.util.concurrent.CancellationException;

/** A job as StateFlowImpl reads it (kotlinx Job: isActive, getCancellationException). */
public interface JobHandle {

    boolean isActive();

    CancellationException getCancellationException();
}
