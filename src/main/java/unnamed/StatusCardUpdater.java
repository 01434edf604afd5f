/*
 * Pushes emitted values into the status screen views held by a StatusFragment's binding, and the
 * constructor's label chooses which of three renderings invoke performs. Label 0 turns a
 * NotificationState into a color scheme, an icon, texts and one of three button layouts. Label 1
 * fills four counters and a last-update phrase from a pair. Any other label rebuilds the issue
 * cards from the first item of a pair. Each branch returns the done result without touching views
 * when the binding is null, and an unknown enum constant is logged and ends the call with null.
 */
package unnamed;

import al.maxtravel.smsgateway.R;
import al.maxtravel.smsgateway.service.SmsGatewayService;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class StatusCardUpdater implements ValueCollector {
   /**
    * Selects the branch of invoke; it is fixed at construction, so one instance always renders the
    * same kind of value.
    */
   public final byte label;
   public final StatusFragment fragment;

   public StatusCardUpdater(StatusFragment fragment, byte label) {
      this.label = label;
      this.fragment = fragment;
   }

   // label 0 binds the status card, 1 the summary counts, anything else the issue list
   @Override
   public final Object emit(Object value, kotlin.coroutines.Continuation callback) {
      // Warning and error are kept as locals because both the status mapping and the issue card
      // coloring below reuse them.
      Severity warning = Severity.WARNING;
      Severity error = Severity.ERROR;
      Object done = Unit.INSTANCE;
      StatusFragment fragment = this.fragment;
      switch (this.label) {
      case 0: {
         NotificationState state = (NotificationState) value;
         CardBinding binding = fragment.binding;
         // Emissions that arrive while the fragment has no binding are ignored, so the views are
         // not touched.
         if (binding == null) {
            return done;
         }

         TextView subtitleText = binding.subtitleText;
         TextView titleText = binding.titleText;
         TextView serverText = binding.serverText;
         TextView deviceText = binding.deviceText;
         TextView warningText = binding.warningText;
         View deviceRow = binding.deviceRow;
         ImageView statusIcon = binding.statusIcon;
         MaterialButton secondaryButton = binding.secondaryButton;
         MaterialButton outlinedButton = binding.outlinedButton;
         MaterialButton primaryButton = binding.primaryButton;
         Context context = fragment.requireContext();
         Severity severity;
         // Status kinds map to five severities: connected success, connecting info, reconnecting
         // warning, auth failed and unreachable error, stopped and not configured neutral; any
         // other kind is logged and null is returned before any view changes.
         switch (state.getStatus()) {
         case CONNECTED:
            severity = Severity.SUCCESS;
            break;
         case CONNECTING:
            severity = Severity.INFO;
            break;
         case RECONNECTING:
            severity = warning;
            break;
         case AUTH_FAILED:
         case UNREACHABLE:
            severity = error;
            break;
         case STOPPED:
         case NOT_CONFIGURED:
            severity = Severity.NEUTRAL;
            break;
         default:
            Logger.logUnexpected();
            return null;
         }

         // The color pair drives the whole card: background fills the card and, swapped, tints the
         // icon glyph, while foreground tints the icon backdrop, every text and the accent bar.
         StatusColors colors = CursorUtils.statusColors(context, severity);
         int background = colors.background;
         int foreground = colors.foreground;
         binding.statusCard.setCardBackgroundColor(background);
         int iconRes;
         // A second switch on the same kind picks the icon, so an unknown kind also stops here,
         // after the card background has already been set.
         switch (state.getStatus()) {
         case CONNECTED:
            iconRes = R.drawable.ic_state_success;
            break;
         case CONNECTING:
            iconRes = R.drawable.ic_state_info;
            break;
         case RECONNECTING:
            iconRes = R.drawable.ic_state_warning;
            break;
         case AUTH_FAILED:
            iconRes = R.drawable.ic_state_error;
            break;
         case UNREACHABLE:
            iconRes = R.drawable.ic_state_error_alt;
            break;
         case STOPPED:
            iconRes = R.drawable.ic_state_stopped;
            break;
         case NOT_CONFIGURED:
            iconRes = R.drawable.ic_state_not_configured;
            break;
         default:
            Logger.logUnexpected();
            return null;
         }

         statusIcon.setImageResource(iconRes);
         statusIcon.setImageTintList(ColorStateList.valueOf(background));
         statusIcon.setBackgroundTintList(ColorStateList.valueOf(foreground));
         // Both labels and all value texts get the foreground color so they stay readable on
         // whichever background was chosen.
         TextView[] texts = new TextView[]{titleText, subtitleText, binding.serverLabel, serverText, binding.deviceLabel, deviceText, warningText};
         for (TextView text : texts) {
            text.setTextColor(foreground);
         }

         binding.accentBar.setBackgroundColor(foreground);
         titleText.setText(NotificationFormatter.statusTitle(context, state));
         // prefs is re-read and null-checked before each use; a null value throws
         // UninitializedPropertyAccessException and leaves the views set so far in place.
         Prefs prefs = fragment.prefs;
         if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }
         subtitleText.setText(NotificationFormatter.statusMessage(context, state, prefs.getServerUrl()));
         prefs = fragment.prefs;
         if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }
         serverText.setText(NotificationFormatter.compactUrl(prefs.getServerUrl()));
         prefs = fragment.prefs;
         if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }
         String deviceName = prefs.getDeviceName();
         // An empty stored device name is replaced by a fallback string resource.
         if (deviceName.length() == 0) {
            deviceName = fragment.getString(R.string.default_device_name);
         }

         deviceText.setText(deviceName);
         prefs = fragment.prefs;
         if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
         }
         // The device row shows only once the pairing is configured.
         deviceRow.setVisibility(prefs.isConfigured() ? View.VISIBLE : View.GONE);
         // Content descriptions join a label and the shown text as "label: text" so screen readers
         // announce both together.
         binding.serverRow.setContentDescription(fragment.getString(R.string.status_label_server) + ": " + serverText.getText());
         deviceRow.setContentDescription(fragment.getString(R.string.status_label_device) + ": " + deviceText.getText());
         StoppedState stopped = StoppedState.INSTANCE;
         // notStopped needs both the emitted state and the service's current state to differ from
         // StoppedState; if either one is stopped, the last layout below is used unless the state
         // is actionable.
         boolean notStopped = !state.equals(stopped) && !Intrinsics.areEqual(SmsGatewayService.stateHolder.state.getValue(), stopped);
         ArrayList<Availability> checks = ScrollEffectLegacy.getChecks();
         // allAvailable stays true only if every check reports available for this context, and the
         // loop stops at the first failure; an empty check list leaves it true.
         boolean allAvailable = true;
         for (int i = 0; i < checks.size(); i++) {
            if (!checks.get(i).isAvailable(context)) {
               allAvailable = false;
               break;
            }
         }

         // The binding is reused across emissions, so the default button layout is restored first;
         // otherwise buttons hidden or disabled by an earlier branch would stay that way.
         secondaryButton.setVisibility(View.GONE);
         warningText.setVisibility(View.GONE);
         primaryButton.setEnabled(true);
         primaryButton.setVisibility(View.VISIBLE);
         outlinedButton.setVisibility(View.GONE);
         // Three exclusive layouts follow: actionable states get the primary action plus a
         // secondary action unless the state is NotConfiguredState; running states get only the
         // outlined button; otherwise the primary button gets its other text and icon, is enabled
         // only when allAvailable, and the warning shows when it is not.
         if (state.isActionable()) {
            primaryButton.setText(R.string.status_action_primary);
            primaryButton.setIconResource(R.drawable.ic_action_primary);
            // Listener classes take a byte tag, so one class serves different actions, as with tag
            // 0 on the secondary button here and tag 1 on the outlined button below.
            primaryButton.setOnClickListener(new PrimaryActionListener(fragment, context, (byte) 0));
            if (!state.equals(NotConfiguredState.INSTANCE)) {
               secondaryButton.setVisibility(View.VISIBLE);
               secondaryButton.setText(R.string.status_action_secondary);
               secondaryButton.setOnClickListener(new SecondaryActionListener(fragment, (byte) 0));
            }

            return done;
         } else if (notStopped) {
            // The filled primary button is swapped for the outlined one, and its text, icon and
            // stroke take the foreground color to match the card.
            primaryButton.setVisibility(View.GONE);
            outlinedButton.setVisibility(View.VISIBLE);
            outlinedButton.setTextColor(foreground);
            outlinedButton.setIconTint(ColorStateList.valueOf(foreground));
            outlinedButton.setStrokeColor(ColorStateList.valueOf(foreground));
            outlinedButton.setOnClickListener(new SecondaryActionListener(fragment, (byte) 1));
            return done;
         } else {
            primaryButton.setText(R.string.status_start_gateway);
            primaryButton.setIconResource(R.drawable.ic_play);
            primaryButton.setEnabled(allAvailable);
            warningText.setVisibility(!allAvailable ? View.VISIBLE : View.GONE);
            primaryButton.setOnClickListener(new ClickListener(context, (byte) 3));
            return done;
         }
      }
      // The pair holds the four-count summary first and the last update time in milliseconds
      // second; the time may be null.
      case 1: {
         KeyValuePair pair = (KeyValuePair) value;
         Summary summary = (Summary) pair.first;
         Long lastUpdate = (Long) pair.second;
         CardBinding binding = fragment.binding;
         if (binding != null) {
            fragment.bindValue(binding.sentCount, summary.sent);
            fragment.bindValue(binding.failedCount, summary.failed);
            fragment.bindValue(binding.queuedCount, summary.queued);
            fragment.bindValue(binding.receivedCount, summary.received);
            long now = System.currentTimeMillis();
            TextView lastUpdateText = binding.lastUpdateText;
            String text;
            // One of three phrases is chosen: no timestamp, under 60000 ms ago, or a relative
            // span. For an update 5 minutes old the span is "5 minutes ago" in English, and its
            // first character is lowercased so it fits inside the formatted sentence.
            if (lastUpdate == null) {
               text = fragment.getString(R.string.status_last_activity_none);
            } else if (now - lastUpdate < DateUtils.MINUTE_IN_MILLIS) {
               text = fragment.getString(R.string.status_last_activity_now);
            } else {
               // A minimum resolution of 60000 ms keeps the span in whole minutes or coarser
               // units.
               String relative = DateUtils.getRelativeTimeSpanString(lastUpdate.longValue(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
               if (relative.length() > 0) {
                  relative = Character.toLowerCase(relative.charAt(0)) + relative.substring(1);
               }

               text = fragment.requireContext().getResources().getString(R.string.status_last_activity, new Object[]{relative});
            }

            lastUpdateText.setText(text);
         }

         return done;
      }
      // The pair's first item is the list of issue types; one card is inflated per issue, in list
      // order.
      default: {
         List issues = (List) ((KeyValuePair) value).first;
         CardBinding binding = fragment.binding;
         if (binding != null) {
            ViewGroup container = binding.issuesContainer;
            Context context = fragment.requireContext();
            // Clearing first makes each emission replace the cards instead of adding to them; an
            // empty list leaves the container empty.
            container.removeAllViews();
            Iterator iterator = issues.iterator();
            while (iterator.hasNext()) {
               SmsIssueType issue = (SmsIssueType) iterator.next();
               // The fragment's cached inflater is used when set, otherwise getLayoutInflater.
               LayoutInflater inflater = fragment.layoutInflater;
               if (inflater == null) {
                  inflater = fragment.getLayoutInflater();
               }

               View view = inflater.inflate(R.layout.item_issue, container, false);
               container.addView(view);
               // id reported if one of the row's required views is missing
               int missingId = R.id.item_action_button;
               // The required children are looked up in turn and missingId moves to the next id
               // each time, so on failure it holds the first absent view's id; that id is logged
               // by resource name, null is returned, and the remaining issues are not rendered.
               MaterialButton actionButton = (MaterialButton) ViewFinder.findChildViewById(view, R.id.item_action_button);
               if (actionButton != null) {
                  missingId = R.id.item_body;
                  TextView bodyText = (TextView) ViewFinder.findChildViewById(view, R.id.item_body);
                  if (bodyText != null) {
                     Space spacer = (Space) ViewFinder.findChildViewById(view, R.id.item_action_spacer);
                     if (spacer != null) {
                        ImageView icon = (ImageView) ViewFinder.findChildViewById(view, R.id.item_icon);
                        if (icon != null) {
                           TextView headlineText = (TextView) ViewFinder.findChildViewById(view, R.id.item_headline);
                           if (headlineText != null) {
                              MaterialCardView card = (MaterialCardView) view;
                              // Missing SMS permission, airplane mode and no SIM are colored as
                              // errors; every other issue is colored as a warning.
                              StatusColors colors = CursorUtils.statusColors(context,
                                    issue == SmsIssueType.SMS_PERMISSION_MISSING || issue == SmsIssueType.AIRPLANE_MODE
                                    || issue == SmsIssueType.NO_SIM ? error : warning);
                              int foreground = colors.foreground;
                              card.setCardBackgroundColor(colors.background);
                              headlineText.setTextColor(foreground);
                              bodyText.setTextColor(foreground);
                              icon.setImageTintList(ColorStateList.valueOf(foreground));
                              actionButton.setTextColor(foreground);
                              Context issueContext = fragment.requireContext();
                              IssueSpec spec;
                              // Each issue type builds an IssueSpec from icon, headline, body and
                              // button resources and a click action; an unknown type is logged
                              // and returns null, and the cards added earlier stay in the
                              // container.
                              switch (issue) {
                              case SMS_PERMISSION_MISSING:
                                 spec = new IssueSpec(R.drawable.ic_state_error, R.string.issue_sms_permission_title, R.string.issue_sms_permission_body, R.string.action_grant,
                                       new FragmentIssueAction(fragment, (byte) 0));
                                 break;
                              case AIRPLANE_MODE:
                                 spec = new IssueSpec(R.drawable.ic_airplane, R.string.issue_airplane_title, R.string.issue_airplane_body, R.string.action_open_settings,
                                       new ContextIssueAction(issueContext, (byte) 1));
                                 break;
                              case NO_SIM:
                                 spec = new IssueSpec(R.drawable.ic_device, R.string.issue_no_sim_title, R.string.issue_no_sim_body, null, 24);
                                 break;
                              case NO_NETWORK:
                                 spec = new IssueSpec(R.drawable.ic_state_warning, R.string.issue_network_title, R.string.issue_network_body, R.string.action_open_settings,
                                       new ContextIssueAction(issueContext, (byte) 2));
                                 break;
                              case INBOUND_PENDING:
                                 spec = new IssueSpec(R.drawable.ic_inbox, 0, R.string.issue_inbound_body, R.string.issue_inbound_button,
                                       new FragmentIssueAction(fragment, (byte) 1));
                                 break;
                              case BATTERY_OPTIMIZATION:
                                 spec = new IssueSpec(R.drawable.ic_battery, R.string.issue_battery_title, R.string.issue_battery_body,
                                       new ContextIssueAction(issueContext, (byte) 0), 8);
                                 break;
                              case NOTIFICATIONS_OFF:
                                 spec = new IssueSpec(R.drawable.ic_notifications, R.string.issue_notifications_title, R.string.issue_notifications_body, R.string.issue_notifications_button,
                                       new ContextFragmentIssueAction(issueContext, fragment));
                                 break;
                              default:
                                 Logger.logUnexpected();
                                 return null;
                              }

                              icon.setImageResource(spec.iconRes);
                              String headlineString;
                              // For pending inbound messages the headline is a plural string filled
                              // with the fragment's pendingInboundCount; for example, a count of 3
                              // selects the plural form and formats 3 into it.
                              if (issue == SmsIssueType.INBOUND_PENDING) {
                                 Resources resources = fragment.requireContext().getResources();
                                 int pending = fragment.pendingInboundCount;
                                 headlineString = resources.getQuantityString(R.plurals.issue_inbound_pending, pending, new Object[]{pending});
                              } else {
                                 headlineString = fragment.getString(spec.headlineRes);
                              }

                              headlineText.setText(headlineString);
                              bodyText.setText(spec.bodyRes);
                              // Without an action the button is hidden and the spacer shown so the
                              // row keeps its layout, and continue moves on to the next issue.
                              if (spec.action == null) {
                                 actionButton.setVisibility(View.GONE);
                                 spacer.setVisibility(View.VISIBLE);
                                 continue;
                              }

                              actionButton.setText(spec.buttonRes);
                              // The description joins the button text and the headline, so a screen
                              // reader announces what the button acts on.
                              actionButton.setContentDescription(actionButton.getText() + ": " + headlineText.getText());
                              actionButton.setOnClickListener(new ClickListener(spec, (byte) 2));
                              continue;
                           }

                           missingId = R.id.item_headline;
                        } else {
                           missingId = R.id.item_icon;
                        }
                     } else {
                        missingId = R.id.item_action_spacer;
                     }
                  }
               }

               Logger.logError("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
               return null;
            }
         }

         return done;
      }
      }
   }
}
