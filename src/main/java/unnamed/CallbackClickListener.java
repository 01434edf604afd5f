package unnamed;

import android.view.View;

/** Runs a Callback on click (byte-tagged; tag 6 is the settings rows' listener). */
public final class CallbackClickListener implements View.OnClickListener {
    public final Callback callback;
    public final byte kind;

    public CallbackClickListener(Callback callback, byte kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        callback.invoke();
    }
}
