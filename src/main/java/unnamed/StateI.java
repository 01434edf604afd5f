package unnamed;

import android.os.Parcel;

/** Stand-in for a library view's saved state, read by TypedParcelCreator. */
public final class StateI extends ParcelState {
    public StateI(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
