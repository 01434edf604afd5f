package unnamed;

/** Room's PooledConnection.usePrepared seen from Java: runs a block on a prepared statement (suspend, CPS). */
public interface RequestHandler {
    Object dispatch(String sql, Operation block, ContinuationFrame continuation);
}
