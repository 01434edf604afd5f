package unnamed;

/** Stand-in for AppCompat's MenuBuilder, which the menu callbacks compare by identity. */
public class EventToken {
    /** The menu at the top of this menu's tree (this one for a root menu). */
    public EventToken rootMenu() {
        return this;
    }

    public void close(boolean allMenusClosed) {
    }
}
