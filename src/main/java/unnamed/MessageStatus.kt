package unnamed

/** Status of a delivery report (SmsMessage.getStatus: complete, pending, failed) and the value stored for it. */
enum class MessageStatus(val value: String) {
    DELIVERED("delivered"),
    PENDING("pending"),
    FAILED("failed")
}
