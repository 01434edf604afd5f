package unnamed;

/** Stand-in for AndroidX Lifecycle.Event. */
public enum LifecycleEvent {
    ON_START,
    ON_STOP
}
