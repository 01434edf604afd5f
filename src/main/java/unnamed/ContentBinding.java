/*
 * Builds typed references to the views of the page_settings layout. inflate inflates the layout
 * with no parent and looks up each required child by ID in a fixed order. As soon as one lookup
 * fails, it throws an IllegalStateException naming the missing view's resource. Only when every
 * lookup succeeds does it pass all twenty views to the constructor, in one fixed order. Callers
 * must attach the returned root view themselves.
 */
package unnamed;

import al.maxtravel.smsgateway.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

public final class ContentBinding {

    /**
     * Root of page_settings, taken from the inflated view itself rather than by ID lookup.
     */
    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Bound from R.id.accent_text.
     */
    @NonNull
    public final TextView firstText;

    /**
     * Bound from R.id.accent_text_view.
     */
    @NonNull
    public final TextView secondText;

    /**
     * Bound from R.id.auth_token_text_view.
     */
    @NonNull
    public final TextView thirdText;

    /**
     * Bound from R.id.auth_token_wrapper.
     */
    @NonNull
    public final LinearLayout firstLayout;

    /**
     * Bound from R.id.auth_text.
     */
    @NonNull
    public final TextView fourthText;

    /**
     * Bound from R.id.black_text.
     */
    @NonNull
    public final TextView fifthText;

    /**
     * Bound from R.id.black_wrapper.
     */
    @NonNull
    public final LinearLayout secondLayout;

    /**
     * Bound from R.id.contact_dev_wrapper.
     */
    @NonNull
    public final LinearLayout thirdLayout;

    /**
     * Bound from R.id.disabled_text.
     */
    @NonNull
    public final TextView sixthText;

    /**
     * Bound from R.id.disabled_text_view.
     */
    @NonNull
    public final TextView seventhText;

    /**
     * Bound from R.id.disabled_wrapper.
     */
    @NonNull
    public final LinearLayout fourthLayout;

    /**
     * Bound from R.id.donate_wrapper, which inflate casts to TextView.
     */
    @NonNull
    public final TextView eighthText;

    /**
     * Bound from R.id.failed_buffer_wrapper.
     */
    @NonNull
    public final LinearLayout fifthLayout;

    /**
     * Bound from R.id.logs_wrapper, which inflate casts to TextView.
     */
    @NonNull
    public final TextView ninthText;

    /**
     * Bound from R.id.off_text.
     */
    @NonNull
    public final TextView tenthText;

    /**
     * Bound from R.id.network_wrapper, which inflate casts to TextView.
     */
    @NonNull
    public final TextView eleventhText;

    /**
     * Bound from R.id.server_wrapper, which inflate casts to TextView.
     */
    @NonNull
    public final TextView twelfthText;

    /**
     * Bound from R.id.telephony_wrapper, which inflate casts to TextView.
     */
    @NonNull
    public final TextView thirteenthText;

    /**
     * Bound from R.id.white_text.
     */
    @NonNull
    public final TextView fourteenthText;

    public ContentBinding(@NonNull NestedScrollView scrollView,
                   @NonNull TextView firstText,
                   @NonNull TextView secondText,
                   @NonNull TextView thirdText,
                   @NonNull LinearLayout firstLayout,
                   @NonNull TextView fourthText,
                   @NonNull TextView fifthText,
                   @NonNull LinearLayout secondLayout,
                   @NonNull LinearLayout thirdLayout,
                   @NonNull TextView sixthText,
                   @NonNull TextView seventhText,
                   @NonNull LinearLayout fourthLayout,
                   @NonNull TextView eighthText,
                   @NonNull LinearLayout fifthLayout,
                   @NonNull TextView ninthText,
                   @NonNull TextView tenthText,
                   @NonNull TextView eleventhText,
                   @NonNull TextView twelfthText,
                   @NonNull TextView thirteenthText,
                   @NonNull TextView fourteenthText) {
        this.scrollView = scrollView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.firstLayout = firstLayout;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.sixthText = sixthText;
        this.seventhText = seventhText;
        this.fourthLayout = fourthLayout;
        this.eighthText = eighthText;
        this.fifthLayout = fifthLayout;
        this.ninthText = ninthText;
        this.tenthText = tenthText;
        this.eleventhText = eleventhText;
        this.twelfthText = twelfthText;
        this.thirteenthText = thirteenthText;
        this.fourteenthText = fourteenthText;
    }

    /**
     * Returns a fully bound instance, or throws IllegalStateException when any required child is
     * missing from the layout. The lookups form nested checks, so each later lookup runs only if every
     * earlier one found its view.
     */
    @NonNull
    public static ContentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // A null parent with attachToRoot false returns the layout's own root, unattached. The
        // root's layout_ attributes are not resolved against any parent until the caller adds the
        // view somewhere.
        View view = layoutInflater.inflate(R.layout.page_settings, null, false);

        // textViewId is overwritten just before each lookup. When a lookup returns null, the
        // variable therefore still holds that view's ID, and the log line names exactly the first
        // missing view. The initial value covers a failure on the very first lookup.
        int textViewId = R.id.accent_text;
        TextView textView1 = (TextView) ViewFinder.findChildViewById(view, R.id.accent_text);
        if (textView1 != null) {
            textViewId = R.id.accent_text_view;
            TextView textView2 = (TextView) ViewFinder.findChildViewById(view, R.id.accent_text_view);
            if (textView2 != null) {
                textViewId = R.id.auth_token_text_view;
                TextView textView3 = (TextView) ViewFinder.findChildViewById(view, R.id.auth_token_text_view);
                if (textView3 != null) {
                    textViewId = R.id.auth_token_wrapper;
                    LinearLayout linearLayout1 = (LinearLayout) ViewFinder.findChildViewById(view, R.id.auth_token_wrapper);
                    if (linearLayout1 != null) {
                        textViewId = R.id.auth_text;
                        TextView textView4 = (TextView) ViewFinder.findChildViewById(view, R.id.auth_text);
                        if (textView4 != null) {
                            textViewId = R.id.black_text;
                            TextView textView5 = (TextView) ViewFinder.findChildViewById(view, R.id.black_text);
                            if (textView5 != null) {
                                textViewId = R.id.black_wrapper;
                                LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findChildViewById(view, R.id.black_wrapper);
                                if (linearLayout2 != null) {
                                    textViewId = R.id.contact_dev_wrapper;
                                    LinearLayout linearLayout3 = (LinearLayout) ViewFinder.findChildViewById(view, R.id.contact_dev_wrapper);
                                    if (linearLayout3 != null) {
                                        textViewId = R.id.disabled_text;
                                        TextView textView6 = (TextView) ViewFinder.findChildViewById(view, R.id.disabled_text);
                                        if (textView6 != null) {
                                            textViewId = R.id.disabled_text_view;
                                            TextView textView7 = (TextView) ViewFinder.findChildViewById(view, R.id.disabled_text_view);
                                            if (textView7 != null) {
                                                textViewId = R.id.disabled_wrapper;
                                                LinearLayout linearLayout4 = (LinearLayout) ViewFinder.findChildViewById(view, R.id.disabled_wrapper);
                                                if (linearLayout4 != null) {
                                                    textViewId = R.id.donate_wrapper;
                                                    // The element with this ID, like logs_wrapper,
                                                    // network_wrapper, server_wrapper and
                                                    // telephony_wrapper below, must be a TextView or a
                                                    // subclass in the layout. Any other type throws
                                                    // ClassCastException here instead of taking the null
                                                    // path.
                                                    TextView textView8 = (TextView) ViewFinder.findChildViewById(view, R.id.donate_wrapper);
                                                    if (textView8 != null) {
                                                        textViewId = R.id.failed_buffer_wrapper;
                                                        LinearLayout linearLayout5 = (LinearLayout) ViewFinder.findChildViewById(view, R.id.failed_buffer_wrapper);
                                                        if (linearLayout5 != null) {
                                                            textViewId = R.id.logs_wrapper;
                                                            TextView textView9 = (TextView) ViewFinder.findChildViewById(view, R.id.logs_wrapper);
                                                            if (textView9 != null) {
                                                                textViewId = R.id.off_text;
                                                                TextView textView10 = (TextView) ViewFinder.findChildViewById(view, R.id.off_text);
                                                                if (textView10 != null) {
                                                                    textViewId = R.id.network_wrapper;
                                                                    TextView textView11 = (TextView) ViewFinder.findChildViewById(view, R.id.network_wrapper);
                                                                    if (textView11 != null) {
                                                                        textViewId = R.id.server_wrapper;
                                                                        TextView textView12 = (TextView) ViewFinder.findChildViewById(view, R.id.server_wrapper);
                                                                        if (textView12 != null) {
                                                                            textViewId = R.id.telephony_wrapper;
                                                                            TextView textView13 = (TextView) ViewFinder.findChildViewById(view, R.id.telephony_wrapper);
                                                                            if (textView13 != null) {
                                                                                textViewId = R.id.white_text;
                                                                                TextView textView14 = (TextView) ViewFinder.findChildViewById(view, R.id.white_text);
                                                                                if (textView14 != null) {
                                                                                    // The page_settings root must be a NestedScrollView.
                                                                                    // Any other root type throws ClassCastException at
                                                                                    // this cast, even after every child lookup has
                                                                                    // succeeded.
                                                                                    return new ContentBinding(
                                                                                            (NestedScrollView) view,
                                                                                            textView1,
                                                                                            textView2,
                                                                                            textView3,
                                                                                            linearLayout1,
                                                                                            textView4,
                                                                                            textView5,
                                                                                            linearLayout2,
                                                                                            linearLayout3,
                                                                                            textView6,
                                                                                            textView7,
                                                                                            linearLayout4,
                                                                                            textView8,
                                                                                            linearLayout5,
                                                                                            textView9,
                                                                                            textView10,
                                                                                            textView11,
                                                                                            textView12,
                                                                                            textView13,
                                                                                            textView14);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // This line is reached only after some lookup returned null. getResourceName turns the
        // failing ID into its full resource name for the exception's message.
        Logger.error("Missing required view with ID: ".concat(view.getResources().getResourceName(textViewId)));
        return null;
    }

}
