package unnamed;

/** zxing LuminanceSource (library stand-in). */
public abstract class Parent {
}
