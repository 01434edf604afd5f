package unnamed;

/** One moving piece of an indeterminate indicator (Material's DrawingDelegate.ActiveIndicator). */
public final class Segment {
    public float start;
    public float end;
    public float rotation;
    public float offset;
}
