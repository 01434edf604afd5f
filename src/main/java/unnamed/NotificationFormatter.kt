package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import kotlinx.coroutines.delay

/** Static helpers the files call by this name (service start, delay, state texts). */
object NotificationFormatter {

    @JvmStatic
    fun startForegroundServiceCompat(context: Context, intent: Intent) = ContextCompat.startForegroundService(context, intent)

    @JvmStatic
    fun startServiceCompat(context: Context, intent: Intent) = startForegroundServiceCompat(context, intent)

    @JvmStatic
    suspend fun delayMillis(millis: Long) = delay(millis)
}
