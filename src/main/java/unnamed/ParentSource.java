package unnamed;

/** zxing InvertedLuminanceSource over a source (library stand-in). */
public final class ParentSource extends Parent {
    public final Parent delegate;

    public ParentSource(Parent delegate) {
        this.delegate = delegate;
    }
}
