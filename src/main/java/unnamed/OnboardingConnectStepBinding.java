/*
 * Holds the first-connection step's views as final public fields, each assigned once by the
 * constructor. The class looks up no views and has no logic, and the type alias ScreenViews refers
 * to it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/** Views of the first-connection step (layout onboarding_step_connect). */
public final class OnboardingConnectStepBinding {
    public final ScrollView root;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final ImageView statusIcon;
    public final CircularProgressIndicator progress;
    public final TextView cardMessage;
    public final TextView connectReview;
    public final TextView cardTitle;

    /**
     * Two MaterialButtons and three TextViews share a type, so swapping, say, cardMessage and
     * cardTitle still compiles; callers must follow the declared order.
     */
    public OnboardingConnectStepBinding(ScrollView root, MaterialButton primaryButton, MaterialButton secondaryButton,
            ImageView statusIcon, CircularProgressIndicator progress, TextView cardMessage, TextView connectReview,
            TextView cardTitle) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.statusIcon = statusIcon;
        this.progress = progress;
        this.cardMessage = cardMessage;
        this.connectReview = connectReview;
        this.cardTitle = cardTitle;
    }
}
