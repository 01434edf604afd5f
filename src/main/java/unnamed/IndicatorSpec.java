package unnamed;

/** Stand-in for Material's BaseProgressIndicatorSpec: colours and animation settings of an indicator. */
public abstract class IndicatorSpec {
    public int[] colors;
    public int color;
    public int animationType;

    public abstract boolean isSolidTrack(boolean animated);
}
