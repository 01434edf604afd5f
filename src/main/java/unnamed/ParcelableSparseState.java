/*
 * Saves a sparse, int-keyed set of Parcelable values alongside the parent state from
 * ParcelableBase. Writing puts a count, a key array and a value array after the base data, and the
 * Parcel constructor reads those three back in the same order to rebuild the SparseArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class ParcelableSparseState
  extends ParcelableBase {

    public ParcelableSparseState(final Parcel source, final ClassLoader loader) {
        super(source, loader);
        final int size = source.readInt();
        final int[] keys = new int[size];
        // The array is sized from the count just read, so its length matches what writeIntArray
        // stored.
        source.readIntArray(keys);
        final Parcelable[] values = source.readParcelableArray(loader);
        state = new SparseArray<>(size);
        for (int i = 0; i < size; ++i) {
            // Keys were written in keyAt order, which is ascending, so append keeps the array
            // sorted.
            state.append(keys[i], values[i]);
        }
    }

    public ParcelableSparseState(final Parcelable superState) {
        super(superState);
    }

    public static final Parcelable.Creator<ParcelableSparseState> CREATOR = new TypedParcelCreator((byte) 3);

    /**
     * 保存された状態{@link SparseArray}
     */
    public SparseArray state;

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        // A null state is written as size 0 with empty arrays, so it reads back as an empty
        // SparseArray rather than null.
        final int size = state != null ? state.size() : 0;
        dest.writeInt(size);

        final int[] keys = new int[size];
        final Parcelable[] values = new Parcelable[size];
        for (int i = 0; i < size; ++i) {
            keys[i] = state.keyAt(i);
            // Every stored value must be Parcelable or this cast fails.
            values[i] = (Parcelable) state.valueAt(i);
        }
        dest.writeIntArray(keys);
        dest.writeParcelableArray(values, flags);
    }
}
