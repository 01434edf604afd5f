/*
 * Holds five independent onboarding flags in final fields set once by the constructor, so each
 * instance is a fixed snapshot.
 */
package unnamed;

/** Which onboarding checks are done, as OnboardingActivity.getSetupState reads them. */
public final class SetupState {
    public final boolean welcomeSeen;
    public final boolean requiredGranted;
    public final boolean optionalGranted;
    public final boolean batteryOk;
    public final boolean paired;

    /**
     * Argument order matches field order; all five are booleans, so swapping two still compiles.
     */
    public SetupState(boolean welcomeSeen, boolean requiredGranted, boolean optionalGranted, boolean batteryOk, boolean paired) {
        this.welcomeSeen = welcomeSeen;
        this.requiredGranted = requiredGranted;
        this.optionalGranted = optionalGranted;
        this.batteryOk = batteryOk;
        this.paired = paired;
    }
}
