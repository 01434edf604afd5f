/*
 * Parcel creator whose byte tag picks which state type to read: tags 1 to 9 map to StateA through
 * StateI (tag 3 reads a ParcelableSparseState), and any tag above 9 falls to StateJ. Both createFromParcel forms follow the same table,
 * one passing the given class loader and the other passing null, and newArray allocates a matching
 * typed array. Tag 0 expects the parcel to hold a null parcelable super state. It then yields the
 * shared EmptyState.EMPTY; a non-null super state logs a warning and yields null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TypedParcelCreator implements Parcelable.ClassLoaderCreator {
   public final byte field;

   public TypedParcelCreator(byte field) {
      this.field = field;
   }

   @Override
   public final Object createFromParcel(Parcel parcel, ClassLoader loader) {
      switch (this.field) {
      case 0: {
         ParcelState state;
         // The nested parcelable is read even though only its nullness is checked, which advances
         // the parcel past it.
         if (parcel.readParcelable(loader) == null) {
            state = EmptyState.EMPTY;
         } else {
            Logger.logWarning("superState must be null");
            state = null;
         }

         return state;
      }
      case 1:
         return new StateA(parcel, loader);
      case 2:
         return new StateB(parcel, loader);
      case 3:
         return new ParcelableSparseState(parcel, loader);
      case 4:
         return new StateD(parcel, loader);
      case 5:
         return new StateE(parcel, loader);
      case 6:
         return new StateF(parcel, loader);
      case 7:
         return new StateG(parcel, loader);
      case 8:
         return new StateH(parcel, loader);
      case 9:
         return new StateI(parcel, loader);
      default:
         return new StateJ(parcel, loader);
      }
   }

   @Override
   public final Object[] newArray(int size) {
      switch (this.field) {
      case 0:
         return new EmptyState[size];
      case 1:
         return new StateA[size];
      case 2:
         return new StateB[size];
      case 3:
         return new ParcelableSparseState[size];
      case 4:
         return new StateD[size];
      case 5:
         return new StateE[size];
      case 6:
         return new StateF[size];
      case 7:
         return new StateG[size];
      case 8:
         return new StateH[size];
      case 9:
         return new StateI[size];
      default:
         return new StateJ[size];
      }
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      byte field = this.field;
      ParcelState state = null;
      switch (field) {
      case 0:
         if (parcel.readParcelable(null) == null) {
            state = EmptyState.EMPTY;
         } else {
            Logger.logWarning("superState must be null");
         }

         return state;
      case 1:
         return new StateA(parcel, null);
      case 2:
         return new StateB(parcel, null);
      case 3:
         return new ParcelableSparseState(parcel, null);
      case 4:
         return new StateD(parcel, null);
      case 5:
         return new StateE(parcel, null);
      case 6:
         return new StateF(parcel, null);
      case 7:
         return new StateG(parcel, null);
      case 8:
         return new StateH(parcel, null);
      case 9:
         return new StateI(parcel, null);
      default:
         return new StateJ(parcel, null);
      }
   }
}
