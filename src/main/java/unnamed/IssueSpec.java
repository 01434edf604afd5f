package unnamed;

import al.maxtravel.smsgateway.R;

/** What one issue card shows: icon, headline, body, button text and the button's action (none hides it). */
public final class IssueSpec {
    public final int iconRes;
    public final int headlineRes;
    public final int bodyRes;
    public final int buttonRes;
    public final Runnable action;

    public IssueSpec(int iconRes, int headlineRes, int bodyRes, int buttonRes, Runnable action) {
        this.iconRes = iconRes;
        this.headlineRes = headlineRes;
        this.bodyRes = bodyRes;
        this.buttonRes = buttonRes;
        this.action = action;
    }

    /** Kotlin default-argument call: mask bit 8 defaults buttonRes ("Open settings"), bit 16 the action. */
    public IssueSpec(int iconRes, int headlineRes, int bodyRes, Runnable action, int defaults) {
        this(iconRes, headlineRes, bodyRes, R.string.action_open_settings, (defaults & 16) != 0 ? null : action);
    }
}
