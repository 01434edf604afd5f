package unnamed;

import android.graphics.drawable.Drawable;

import java.util.List;

/** Stand-in for Material's IndeterminateAnimatorDelegate: animates the segments of its owner drawable. */
public abstract class IndicatorState {
    /** The moving Segments, in drawing order. */
    public List segments;
    public Drawable owner;

    public abstract void start();

    public abstract void stop();
}
