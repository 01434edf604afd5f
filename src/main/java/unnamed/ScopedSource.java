package unnamed;

/** Room's RawConnectionAccessor: a holder of the raw connection. */
public interface ScopedSource {
    SessionContext getContext();
}
