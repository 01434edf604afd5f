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
    public final View root;
    public final MaterialCardView statusCard;
    public final View accentBar;
    public final ImageView statusIcon;
    public final TextView titleText;
    public final TextView subtitleText;
    /** The server row: label and compact server address. */
    public final View contentCard;
    public final TextView timeLabel;
    public final TextView timeText;
    /** The device row: label and device name. */
    public final View noteRow;
    public final TextView noteLabel;
    public final TextView noteText;
    public final TextView warningText;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;
    public final MaterialButton outlinedButton;
    public final TextView firstCount;
    public final TextView secondCount;
    public final TextView thirdCount;
    public final TextView fourthCount;
    public final TextView lastUpdateText;
    public final ViewGroup issuesContainer;

    private CardBinding(View root) {
        this.root = root;
        statusCard = root.findViewById(R.id.status_card);
        accentBar = root.findViewById(R.id.status_accent_bar);
        statusIcon = root.findViewById(R.id.status_icon);
        titleText = root.findViewById(R.id.status_title);
        subtitleText = root.findViewById(R.id.status_subtitle);
        contentCard = root.findViewById(R.id.status_server_row);
        timeLabel = root.findViewById(R.id.status_server_label);
        timeText = root.findViewById(R.id.status_server_value);
        noteRow = root.findViewById(R.id.status_device_row);
        noteLabel = root.findViewById(R.id.status_device_label);
        noteText = root.findViewById(R.id.status_device_value);
        warningText = root.findViewById(R.id.status_warning);
        primaryButton = root.findViewById(R.id.status_primary_button);
        secondaryButton = root.findViewById(R.id.status_secondary_button);
        outlinedButton = root.findViewById(R.id.status_outlined_button);
        firstCount = root.findViewById(R.id.status_count_first);
        secondCount = root.findViewById(R.id.status_count_second);
        thirdCount = root.findViewById(R.id.status_count_third);
        fourthCount = root.findViewById(R.id.status_count_fourth);
        lastUpdateText = root.findViewById(R.id.status_last_activity);
        issuesContainer = root.findViewById(R.id.issues_container);
    }

    public static CardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return new CardBinding(inflater.inflate(R.layout.fragment_status, parent, false));
    }
}
