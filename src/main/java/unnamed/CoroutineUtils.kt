package unnamed

import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.SQLiteConnection
import kotlinx.coroutines.flow.emitAll
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Static helpers (kotlin/kotlinx/Room functions and app helpers). */
object CoroutineUtils {

    /** Stands for null inside a state flow (kotlinx NULL symbol). */
    @JvmField
    val NULL = Any()

    @JvmStatic
    fun throwOnFailure(result: Any?) = Results.throwOnFailure(result)

    /** Room's performSuspending, called with an explicit continuation (given first). */
    @JvmStatic
    fun runInDatabase(continuation: TaskContinuation, block: (SQLiteConnection) -> Any?, database: RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean): Any? =
        (suspend { SuspendSupport.performSuspending(block, database, isReadOnly, inTransaction) })
            .startCoroutineUninterceptedOrReturn(continuation)

    /** kotlinx FlowCollector.emitAll. */
    @JvmStatic
    suspend fun emitAll(collector: FlowCollector, flow: kotlinx.coroutines.flow.Flow<Any?>) = collector.emitAll(flow)

    /** Room's withTransaction. */
    @JvmStatic
    suspend fun runInTransaction(database: RoomDatabase, block: suspend () -> Any?): Any? = database.withTransaction(block)

    /** Opens this app's page in the system settings (permissions, battery). */
    @JvmStatic
    fun openAppSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}
