/*
 * Looks up the four child views of a settings row once, so callers reach them through fields
 * instead of searching again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import al.maxtravel.smsgateway.R;

/** View binding of one settings row (item_settings_row). */
public final class RowViews {
    public final View root;
    public final ImageView icon;
    public final TextView title;
    public final TextView value;
    public final View chevron;

    private RowViews(View root) {
        this.root = root;
        // findViewById returns null for an id missing from the row, so these fields can be null in
        // such a layout.
        icon = root.findViewById(R.id.row_icon);
        title = root.findViewById(R.id.row_title);
        value = root.findViewById(R.id.row_value);
        chevron = root.findViewById(R.id.row_chevron);
    }

    /**
     * A static factory, and the only way to build an instance, since the constructor is private.
     */
    public static RowViews bind(View root) {
        return new RowViews(root);
    }
}
