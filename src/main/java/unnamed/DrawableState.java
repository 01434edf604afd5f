package unnamed;

import android.graphics.RectF;

/** Stand-in for Material's CutoutDrawableState: the shape state plus the cut-out rectangle. */
public final class DrawableState extends ShapeState {
    public final RectF rect;

    public DrawableState(DrawableState other) {
        rect = new RectF(other.rect);
    }
}
