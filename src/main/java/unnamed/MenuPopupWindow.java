package unnamed;

/** Stand-in for AppCompat's MenuPopupWindow held by a cascading menu entry (CascadingMenuInfo). */
public class MenuPopupWindow {
}
