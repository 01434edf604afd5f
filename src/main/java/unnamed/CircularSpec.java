package unnamed;

/** Stand-in for Material's CircularProgressIndicatorSpec. */
public abstract class CircularSpec extends IndicatorSpec {
}
