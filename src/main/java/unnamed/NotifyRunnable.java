package unnamed;

import java.io.Serializable;

/** Hands one numbered result of an AssetFileLoader to its callback. */
public final class NotifyRunnable implements Runnable {
    public final AssetFileLoader loader;
    public final int code;
    public final Serializable data;

    public NotifyRunnable(AssetFileLoader loader, int code, Serializable data) {
        this.loader = loader;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        loader.callback.onResult(code, data);
    }
}
