/*
 * Turns the radio's sent-result broadcast for one SMS part into a success flag and error text. It
 * records them through recordSentResult on the IO dispatcher while goAsync keeps the broadcast
 * open.
 */
package unnamed

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Gets the radio's result for one sent SMS part and records it (recordSentResult). */
class SmsSentReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Without a message id there is nothing to record, so the broadcast is dropped.
        val messageId = intent.getStringExtra(SmsIntents.EXTRA_MESSAGE_ID) ?: return
        val partIndex = intent.getIntExtra(SmsIntents.EXTRA_PART_INDEX, 0)
        // Only RESULT_OK counts as success; any other code is kept in the error text, which is
        // empty on success.
        val code = resultCode
        val success = code == Activity.RESULT_OK
        val error = if (success) "" else "Send failed (error $code)"
        val pendingResult = goAsync()
        val appContext = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            recordSentResult(appContext, messageId, partIndex, success, error, pendingResult)
        }
    }
}
