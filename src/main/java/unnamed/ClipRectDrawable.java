/*
 * Draws its shape with a rectangle cut out of it; setRect moves the hole and redraws, and an empty
 * rectangle draws the whole shape.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class ClipRectDrawable extends DrawableBase {
	public ClipRectDrawable(final ShapeState state) {
		super(state);
		this.state = (DrawableState) state;
	}

	public static final int INITIAL_VALUE = 0;

	public DrawableState state;

	@Override
	public final void drawShape(final Canvas canvas) {
		if (state.rect.isEmpty()) {
            super.drawShape(canvas);
              return;
		}
		// Saving before clipping and restoring after keeps the cut-out from affecting later
		// drawing on the same canvas.
		canvas.save();
		if (Build.VERSION.SDK_INT >= 26) {
			Api26Impl.clipOutRect(canvas, state.rect);
		} else {
			canvas.clipRect(state.rect, Region.Op.DIFFERENCE);
		}
		super.drawShape(canvas);
		canvas.restore();
	}

	@Override
	public final Drawable mutate() {
		// Copies the shared state so later setRect calls change only this drawable.
		state = new DrawableState(state);
		return this;
	}

	public final void setRect(final float l, final float t, final float r, final float b) {
		// Unchanged coordinates return early to skip a needless invalidate.
		if (l == state.rect.left && t == state.rect.top && r == state.rect.right && b == state.rect.bottom) {
			return;
		}

		state.rect.set(l, t, r, b);
		invalidateSelf();
	}
}
