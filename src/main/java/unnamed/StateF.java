package unnamed;

import android.os.Parcel;

/** Stand-in for a library view's saved state, read by TypedParcelCreator. */
public final class StateF extends ParcelState {
    public StateF(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
