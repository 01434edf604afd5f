package unnamed;

/** Stand-in for Material's CircularDrawingDelegate. */
public abstract class CircularDrawer extends IndicatorDrawer {
}
