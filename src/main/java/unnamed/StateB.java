package unnamed;

import android.os.Parcel;

/** Stand-in for a library view's saved state, read by TypedParcelCreator. */
public final class StateB extends ParcelState {
    public StateB(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
