/*
 * Holds inset values and bounding rectangles per inset type for a subclass that applies them.
 * Types are single bits from 1 to 512, and TypeIndex.indexOf maps each bit to one of 10 array
 * slots. setInsets records one value for every bit set in a mask. applyConsumed then passes
 * InsetsValue.union of the slots for types 1 and 2 to applySystem, using the compat state's own
 * insets for an empty slot, and hands types 16, 32 and 64 to their optional hooks. The constructor
 * snapshots the bounding rectangles from the compat state.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public abstract class InsetsConsumer {
   /**
    * Null until the first setInsets call; applyConsumed does nothing while it is null.
    */
   public InsetsValue[] consumed;
   public final Rect[][] boundingRects = new Rect[10][];
   public final Rect[][] boundingRectsAlt = new Rect[10][];
   public final WindowInsetsState compat;

   public InsetsConsumer() {
      this(new WindowInsetsState());
   }

   public final void applyConsumed() {
      InsetsValue[] consumed = this.consumed;
      if (consumed != null) {
         InsetsValue first = consumed[0];
         InsetsValue second = consumed[1];
         WindowInsetsState compat = this.compat;
         if (second == null) {
            second = compat.impl.getInsets(2);
         }

         if (first == null) {
            first = compat.impl.getInsets(1);
         }

         this.applySystem(InsetsValue.union(first, second));
         InsetsValue insets = this.consumed[TypeIndex.indexOf(16)];
         if (insets != null) {
            this.applyTop(insets);
         }

         insets = this.consumed[TypeIndex.indexOf(32)];
         if (insets != null) {
            this.applyRight(insets);
         }

         insets = this.consumed[TypeIndex.indexOf(64)];
         if (insets != null) {
            this.applyBottom(insets);
         }

      }
   }

   public void applyBottom(InsetsValue insets) {
   }

   public abstract void applyStable(InsetsValue insets);

   public abstract void applySystem(InsetsValue insets);

   public void applyTop(InsetsValue insets) {
   }

   public void applyRight(InsetsValue insets) {
   }

   // walks every inset type bit from 1 to 512
   public void cacheBoundingRects(WindowInsetsState compat) {
      for (int type = 1; type <= 512; type <<= 1) {
         List rects = compat.impl.getBoundingRects(type);
         int index = TypeIndex.indexOf(type);
         this.boundingRects[index] = (Rect[]) rects.toArray(new Rect[rects.size()]);
         // Type 8 gets no alternate rectangles, so its boundingRectsAlt slot stays null.
         if (type != 8) {
            List rectsAlt = compat.impl.getBoundingRectsAlt(type);
            this.boundingRectsAlt[index] = (Rect[]) rectsAlt.toArray(new Rect[rectsAlt.size()]);
         }
      }

   }

   public void setInsets(int typeMask, InsetsValue insets) {
      if (this.consumed == null) {
         this.consumed = new InsetsValue[10];
      }

      for (int type = 1; type <= 512; type <<= 1) {
         if ((typeMask & type) != 0) {
            this.consumed[TypeIndex.indexOf(type)] = insets;
         }
      }

   }

   public InsetsConsumer(WindowInsetsState compat) {
      this.compat = compat;
      this.cacheBoundingRects(compat);
   }

   public abstract WindowInsetsState getWindowInsets();
}
