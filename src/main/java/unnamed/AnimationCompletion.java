package unnamed;

/** Stand-in for AndroidX fragment's animation info: signals that a special effect has finished. */
public interface AnimationCompletion {
    void complete();
}
