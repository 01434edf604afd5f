package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import al.maxtravel.smsgateway.ui.onboarding.OnboardingActivity;

/** The status card's "Review settings" for failed or unconfigured states: setup at its PAIR step. */
public final class PrimaryActionListener implements View.OnClickListener {
    public final StatusFragment fragment;
    public final Context context;
    public final byte kind;

    public PrimaryActionListener(StatusFragment fragment, Context context, byte kind) {
        this.fragment = fragment;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(context, OnboardingActivity.class).putExtra("start_at", "PAIR"));
    }
}
