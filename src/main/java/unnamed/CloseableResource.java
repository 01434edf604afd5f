package unnamed;

import java.util.concurrent.CancellationException;

/** Stand-in for a kotlinx Job as Java callers cancel it: close(cause) = cancel(cause). */
public interface CloseableResource {
    void close(CancellationException cause);
}
