/*
 * Immutable holder pairing a MenuPopupWindow, an EventToken and an int mode, all fixed by the
 * constructor.
 */
package unnamed;

public final class CascadingMenuInfo {

	public final MenuPopupWindow primary;

	public final EventToken secondary;

	public final int mode;

	public CascadingMenuInfo(MenuPopupWindow primary, EventToken secondary, int mode) {
		this.primary = primary;
		this.secondary = secondary;
		this.mode = mode;
	}
}
