package unnamed

/** One received SMS (its parts joined): sender, text and the sender-side timestamp from the PDU. */
class ReceivedSms(val sender: String, val text: String, val sentAt: Long)
