package unnamed;

/** Stand-in for Material's LinearProgressIndicatorSpec. */
public abstract class LinearSpec extends IndicatorSpec {
    /** The indicator spans the whole track. */
    public boolean fullSpan;
}
