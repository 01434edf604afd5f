package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

/** The per-part sent and delivery PendingIntents of an outgoing SMS, and the extras they carry. */
object SmsIntents {
    const val EXTRA_MESSAGE_ID = "message_id"
    const val EXTRA_PART_INDEX = "part_index"

    fun sent(context: Context, messageId: String, partIndex: Int): PendingIntent =
        forPart(context, SmsSentReceiver::class.java, "sent", messageId, partIndex)

    fun delivered(context: Context, messageId: String, partIndex: Int): PendingIntent =
        forPart(context, SmsDeliveredReceiver::class.java, "delivered", messageId, partIndex)

    private fun forPart(context: Context, receiver: Class<*>, kind: String, messageId: String, partIndex: Int): PendingIntent {
        val intent = Intent(context, receiver)
            .setData(Uri.parse("smsgw://$kind/$messageId/$partIndex"))
            .putExtra(EXTRA_MESSAGE_ID, messageId)
            .putExtra(EXTRA_PART_INDEX, partIndex)
        // Mutable: the radio fills in the delivery report (pdu, format).
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }
}
