package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for AndroidX AbsSavedState: a view's saved state that carries its parent's saved state. */
public abstract class ParcelState implements Parcelable {
    public final Parcelable superState;

    protected ParcelState() {
        superState = null;
    }

    protected ParcelState(Parcelable superState) {
        this.superState = superState;
    }

    protected ParcelState(Parcel source, ClassLoader loader) {
        superState = source.readParcelable(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }
}
