package unnamed;

import java.util.Arrays;
import java.util.List;

/** The onboarding steps in screen order; STEPS lists them by ordinal. */
public enum OnboardingStep {
    WELCOME, PERMISSIONS, BATTERY, PAIR, CONNECT;

    public static final List<OnboardingStep> STEPS = Arrays.asList(values());
}
