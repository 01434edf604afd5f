package unnamed;

/** Stand-in for AndroidX Lifecycle as SavedStateViewModelCleaner reads it (current state as a field). */
public abstract class NotificationCompatState {
    /** A LifecycleState. */
    public Object currentState;

    public abstract void removeObserver(StateChangeObserver observer);
}
