package unnamed;

/** Problems the status tab shows as issue cards, in the order StatusCardUpdater switches on. */
public enum SmsIssueType {
    SMS_PERMISSION_MISSING,
    AIRPLANE_MODE,
    NO_SIM,
    NO_NETWORK,
    INBOUND_PENDING,
    BATTERY_OPTIMIZATION,
    NOTIFICATIONS_OFF
}
