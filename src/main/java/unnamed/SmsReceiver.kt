/*
 * Handles the SMS-received broadcast by grouping its PDUs per originating address, joining each
 * group's bodies in PDU order with the first part's timestamp. It then hands the joined messages
 * and the raw parts to SmsReceiveCoroutine on the IO dispatcher.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Reads a received SMS (its PDUs, parts of one long text joined per sender) and stores it (SmsReceiveCoroutine kind 3). */
class SmsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return
        val parts = Telephony.Sms.Intents.getMessagesFromIntent(intent).toList()
        val messages = ArrayList<ReceivedSms>()
        for ((sender, group) in parts.groupBy { it.displayOriginatingAddress }) {
            messages.add(ReceivedSms(sender, group.joinToString("") { it.displayMessageBody }, group.first().timestampMillis))
        }
        // goAsync keeps the broadcast alive past onReceive's return until this pending result,
        // handed to the store step, is finished.
        val pendingResult = goAsync()
        val store = SmsReceiveCoroutine(context.applicationContext, messages, parts, pendingResult, 3)
        CoroutineScope(Dispatchers.IO).launch { store(this) }
    }
}
