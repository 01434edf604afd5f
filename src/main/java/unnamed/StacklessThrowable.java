/*
 * Returns one shared instance given emptyStackTrace once, or a new instance on each call while
 * debug is true.
 */
package unnamed;

public final class StacklessThrowable extends BaseThrowable {

	public static final StacklessThrowable instance;
	static {
		instance = new StacklessThrowable();
		instance.setStackTrace(emptyStackTrace);
	}

	public static StacklessThrowable getInstance() {
		return debug ? new StacklessThrowable() : instance;
	}
}
