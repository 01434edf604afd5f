package unnamed;

/** Problems the status tab shows as issue cards. */
public enum SmsIssueType {
    SMS_PERMISSION_MISSING,
    AIRPLANE_MODE,
    NO_SIM,
    NO_NETWORK,
    INBOUND_PENDING,
    BATTERY_OPTIMIZATION,
    NOTIFICATIONS_OFF
}
