package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Material's MaterialShapeDrawable as ClipRectDrawable extends it: draw goes through
 * the overridable drawShape. The app draws its shapes with the real Material classes.
 */
public class DrawableBase extends Drawable {
    public DrawableBase(ShapeState state) {
    }

    /** Draws the shape itself; the stand-in has none to draw. */
    public void drawShape(Canvas canvas) {
    }

    @Override
    public void draw(Canvas canvas) {
        drawShape(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
