package unnamed;

import al.maxtravel.smsgateway.R;

/** What one issue card shows: icon, label, title, button text and the button's action (none hides it). */
public final class IssueSpec {
    public final int iconRes;
    public final int labelRes;
    public final int titleRes;
    public final int buttonRes;
    public final Runnable action;

    public IssueSpec(int iconRes, int labelRes, int titleRes, int buttonRes, Runnable action) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.titleRes = titleRes;
        this.buttonRes = buttonRes;
        this.action = action;
    }

    /** Kotlin default-argument call: mask bit 8 defaults buttonRes ("Open settings"), bit 16 the action. */
    public IssueSpec(int iconRes, int labelRes, int titleRes, Runnable action, int defaults) {
        this(iconRes, labelRes, titleRes, R.string.action_open_settings, (defaults & 16) != 0 ? null : action);
    }
}
