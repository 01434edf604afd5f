/*
 * Holds the onboarding frame's views as final public fields, assigned once by the constructor; it
 * looks up no views itself.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/** Views of the onboarding frame (layout activity_onboarding). */
public final class OnboardingContainerBinding {
    public final MaterialButton backButton;
    public final LinearProgressIndicator progress;
    public final LinearLayout rootLayout;
    public final FrameLayout contentContainer;
    public final TextView stepText;

    /**
     * Each parameter has a different view type, so the compiler rejects any swapped argument.
     */
    public OnboardingContainerBinding(MaterialButton backButton, LinearProgressIndicator progress, LinearLayout rootLayout,
            FrameLayout contentContainer, TextView stepText) {
        this.backButton = backButton;
        this.progress = progress;
        this.rootLayout = rootLayout;
        this.contentContainer = contentContainer;
        this.stepText = stepText;
    }
}
