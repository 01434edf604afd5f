package unnamed;

/** Stand-in for AndroidX Lifecycle.State, in the same order (DESTROYED lowest). */
public enum LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
