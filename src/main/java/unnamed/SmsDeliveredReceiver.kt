package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.SmsMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** Gets the delivery report of one SMS part and records it (DeliveryReportTask). */
class SmsDeliveredReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val messageId = intent.getStringExtra(SmsIntents.EXTRA_MESSAGE_ID) ?: return
        val partIndex = intent.getIntExtra(SmsIntents.EXTRA_PART_INDEX, 0)
        val report = SmsMessage.createFromPdu(intent.getByteArrayExtra("pdu"), intent.getStringExtra("format"))
        // TP-Status: below 0x20 done, 0x20-0x3f the centre still tries, from 0x40 failed.
        val tpStatus = report.status
        val status = when {
            tpStatus < 0x20 -> MessageStatus.DELIVERED
            tpStatus < 0x40 -> MessageStatus.PENDING
            else -> MessageStatus.FAILED
        }
        val pendingResult = goAsync()
        val task = DeliveryReportTask(context.applicationContext, messageId, partIndex, status, tpStatus, pendingResult, null)
        CoroutineLauncher.launch(CoroutineScope(Dispatchers.IO), null, task, 3)
    }
}
