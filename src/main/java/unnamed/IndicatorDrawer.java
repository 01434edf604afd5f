package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Stand-in for Material's DrawingDelegate: draws an indicator's track and pieces. */
public abstract class IndicatorDrawer {
    public Renderer renderer;

    public abstract void drawTrack(Canvas canvas, Rect bounds, float progress, boolean showing, boolean hiding);

    public abstract void drawIndicator(Canvas canvas, Paint paint, float start, float end, int color, int colorIndex, int animationType);

    public abstract void drawSegment(Canvas canvas, Paint paint, Segment segment, int colorIndex);

    public abstract int getIndicatorHeight();

    public abstract int getIndicatorWidth();

    /** Readies the drawer's spec before each frame. */
    public interface Renderer {
        void prepare();
    }
}
