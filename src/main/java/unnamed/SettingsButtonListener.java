package unnamed;

import android.content.Intent;
import android.view.View;

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;

/** Settings buttons: 0 edits the pairing (setup at its PAIR step), 1 runs the setup again from the start. */
public final class SettingsButtonListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final byte kind;

    public SettingsButtonListener(SettingsFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.requireContext(), OnboardingActivity.class);
        intent.putExtra("start_at", kind == 0 ? "PAIR" : "WELCOME");
        fragment.startActivity(intent);
    }
}
