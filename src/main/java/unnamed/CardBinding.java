/*
 * Finds each view of the status tab's layout once, right after inflation, and keeps the references
 * in final fields so callers reach them without searching again. The constructor is private, so
 * inflate is the only way to get a binding. Each field is filled by one findViewById call on the
 * root, so every view it names must be a descendant of that root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import al.maxtravel.smsgateway.R;

/** View binding of the status tab (fragment_status): the status card, counters and issue cards. */
public final class CardBinding {
    /**
     * The inflated fragment_status view; all other fields are found beneath it, and whoever calls
     * inflate must attach it to a parent.
     */
    public final View root;
    public final MaterialCardView statusCard;
    public final View accentBar;
    public final ImageView statusIcon;
    public final TextView titleText;
    public final TextView subtitleText;
    /** The server row: label and compact server address. */
    public final View serverRow;
    public final TextView serverLabel;
    public final TextView serverText;
    /** The device row: label and device name. */
    public final View deviceRow;
    public final TextView deviceLabel;
    public final TextView deviceText;
    public final TextView warningText;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final MaterialButton outlinedButton;
    /**
     * The four counters take generic first to fourth ids; only the field names give them meaning:
     * sent, failed, queued and received, in that order.
     */
    public final TextView sentCount;
    public final TextView failedCount;
    public final TextView queuedCount;
    public final TextView receivedCount;
    /**
     * Bound to the status_last_activity id, so the field name and the id differ.
     */
    public final TextView lastUpdateText;
    /**
     * A ViewGroup so that issue cards can be added to it as children at run time.
     */
    public final ViewGroup issuesContainer;

    private CardBinding(View root) {
        this.root = root;
        statusCard = root.findViewById(R.id.status_card);
        accentBar = root.findViewById(R.id.status_accent_bar);
        statusIcon = root.findViewById(R.id.status_icon);
        titleText = root.findViewById(R.id.status_title);
        subtitleText = root.findViewById(R.id.status_subtitle);
        serverRow = root.findViewById(R.id.status_server_row);
        serverLabel = root.findViewById(R.id.status_server_label);
        serverText = root.findViewById(R.id.status_server_value);
        deviceRow = root.findViewById(R.id.status_device_row);
        deviceLabel = root.findViewById(R.id.status_device_label);
        deviceText = root.findViewById(R.id.status_device_value);
        warningText = root.findViewById(R.id.status_warning);
        primaryButton = root.findViewById(R.id.status_primary_button);
        secondaryButton = root.findViewById(R.id.status_secondary_button);
        outlinedButton = root.findViewById(R.id.status_outlined_button);
        sentCount = root.findViewById(R.id.status_count_first);
        failedCount = root.findViewById(R.id.status_count_second);
        queuedCount = root.findViewById(R.id.status_count_third);
        receivedCount = root.findViewById(R.id.status_count_fourth);
        lastUpdateText = root.findViewById(R.id.status_last_activity);
        issuesContainer = root.findViewById(R.id.issues_container);
    }

    /**
     * Passes attachToRoot as false, so the parent only supplies layout parameters and the returned
     * root stays unattached until the caller adds it.
     */
    public static CardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return new CardBinding(inflater.inflate(R.layout.fragment_status, parent, false));
    }
}
