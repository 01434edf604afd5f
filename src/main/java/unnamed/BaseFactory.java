package unnamed;

/** zxing-android-embedded Decoder: builds the bitmap it decodes from a luminance source (library stand-in). */
public abstract class BaseFactory {
    public final Config reader;

    public BaseFactory(Config reader) {
        this.reader = reader;
    }

    public abstract EditTextHolder create(Parent source);
}
