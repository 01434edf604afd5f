package unnamed;

/** Stand-in for AppCompat's MenuBuilder, which the menu callbacks compare by identity. */
public class EventToken {
}
