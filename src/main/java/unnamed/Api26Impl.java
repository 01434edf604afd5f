/*
 * Calls Canvas.clipOutRect, which only exists from API 26, from its own class.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;

/** Canvas call available from API 26. */
public final class Api26Impl {
    private Api26Impl() {
    }

    public static void clipOutRect(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }
}
