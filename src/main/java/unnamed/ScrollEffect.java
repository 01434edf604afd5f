package unnamed;

/** Stand-in for AndroidX ScrollFeedbackProviderCompat's provider implementation. */
public interface ScrollEffect {
}
