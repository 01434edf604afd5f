package unnamed;

/** Stand-in for zxing's ReaderException: base of the stackless singleton exceptions. */
public abstract class BaseThrowable extends Exception {
    public static final StackTraceElement[] emptyStackTrace = new StackTraceElement[0];

    /** When set, every lookup makes a fresh exception with its own stack trace. */
    public static boolean debug;
}
