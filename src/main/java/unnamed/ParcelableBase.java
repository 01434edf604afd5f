package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** ParcelState under the name the saved-state subclasses extend. */
public abstract class ParcelableBase extends ParcelState {
    protected ParcelableBase(Parcelable superState) {
        super(superState);
    }

    protected ParcelableBase(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
