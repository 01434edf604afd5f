package unnamed;

/** A no-argument action bound to a settings row. */
public interface Callback {
    void invoke();
}
