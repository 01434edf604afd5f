package unnamed;

/** Stand-in for AndroidX LifecycleEventObserver. */
public interface StateChangeObserver {
    void onStateChanged(StateSource source, LifecycleEvent event);
}
