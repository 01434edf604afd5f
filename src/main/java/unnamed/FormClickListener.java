package unnamed;

import android.view.View;

/** Pair form "more options": shows or hides the advanced fields (tag 4). */
public final class FormClickListener implements View.OnClickListener {
    private final OnboardingPairStepBinding binding;
    private final byte kind;

    public FormClickListener(OnboardingPairStepBinding binding, byte kind) {
        this.binding = binding;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        binding.optionsLayout.setVisibility(binding.optionsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
