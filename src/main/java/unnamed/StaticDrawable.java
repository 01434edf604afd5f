package unnamed;

import android.graphics.drawable.Drawable;

/** Stand-in for the drawable Material shows instead of an indicator while animations are off. */
public abstract class StaticDrawable extends Drawable {
}
