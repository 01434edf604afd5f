package unnamed;

/** Stand-in for AndroidX LifecycleOwner. */
public interface StateSource {
}
