package unnamed

/** The connect-step binding under the name MultiStepSuspendLambda uses. */
typealias ScreenViews = OnboardingConnectStepBinding
