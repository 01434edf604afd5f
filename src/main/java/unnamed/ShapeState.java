package unnamed;

/** Stand-in for Material's MaterialShapeDrawableState: the shared state of a DrawableBase. */
public class ShapeState {
}
