/*
 * Holds the pairing form's views as final public fields, each assigned once by the constructor,
 * with no view lookup or logic of its own.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** Views of the pairing form (layout onboarding_step_pair); hintView is the text above the scan button. */
public final class OnboardingPairStepBinding {
    public final ScrollView root;
    public final MaterialButton pairButton;
    public final MaterialButton optionsButton;
    public final MaterialButton scanButton;
    public final TextInputEditText apiKeyInput;
    public final TextInputEditText deviceNameInput;
    public final TextInputEditText serverUrlInput;
    public final LinearLayout optionsLayout;
    public final TextInputLayout apiKeyLayout;
    public final TextInputLayout serverUrlLayout;
    public final TextView hintView;

    /**
     * Three MaterialButtons, three TextInputEditTexts and two TextInputLayouts share types, so
     * swapping, for example, apiKeyInput and serverUrlInput still compiles and binds the wrong
     * field; callers must pass views in exactly the declared order.
     */
    public OnboardingPairStepBinding(ScrollView root, MaterialButton pairButton, MaterialButton optionsButton,
            MaterialButton scanButton, TextInputEditText apiKeyInput, TextInputEditText deviceNameInput,
            TextInputEditText serverUrlInput, LinearLayout optionsLayout, TextInputLayout apiKeyLayout,
            TextInputLayout serverUrlLayout, TextView hintView) {
        this.root = root;
        this.pairButton = pairButton;
        this.optionsButton = optionsButton;
        this.scanButton = scanButton;
        this.apiKeyInput = apiKeyInput;
        this.deviceNameInput = deviceNameInput;
        this.serverUrlInput = serverUrlInput;
        this.optionsLayout = optionsLayout;
        this.apiKeyLayout = apiKeyLayout;
        this.serverUrlLayout = serverUrlLayout;
        this.hintView = hintView;
    }
}
