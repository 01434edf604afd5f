package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Material's DrawableWithAnimatedVisibilityChange as ProgressIndicatorDrawable extends
 * it. The app's progress indicators are the real Material ones.
 */
public abstract class BaseIndicatorDrawable extends Drawable {
    public final Context context;
    public final IndicatorSpec spec;
    /** Source of the system animator duration scale; null when none was set. */
    public Object animatorHolder;
    public final Rect clipBounds = new Rect();
    public final Paint paint = new Paint();
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public int colorIndex;

    public BaseIndicatorDrawable(Context context, IndicatorSpec spec) {
        this.context = context;
        this.spec = spec;
    }

    /** Changes visibility, animated or not; true if it changed. */
    public boolean changeVisible(boolean visible, boolean restart, boolean animate) {
        return super.setVisible(visible, restart);
    }

    /** True while the show or hide animation runs. */
    public boolean isRunning() {
        return (showAnimator != null && showAnimator.isRunning()) || (hideAnimator != null && hideAnimator.isRunning());
    }

    /** How far the indicator has grown in, 0 to 1. */
    public float getProgress() {
        return 1.0F;
    }

    /** Phase offset for the segments' colour/track drawing. */
    public float computeOffset() {
        return 0.0F;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
