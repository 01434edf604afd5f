package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import android.view.View
import com.google.android.material.color.MaterialColors

/** Base of ServerUrlValidator's results; its companion holds static helpers. */
abstract class CoroutineResults {
    companion object {
        /** No waiters to resume (kotlinx EMPTY_RESUMES). */
        @JvmField val EMPTY = arrayOfNulls<ResumeTarget>(0)

        @JvmStatic
        fun <T> intercepted(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()

        /** Profile format versions by platform level (profileinstaller ProfileVersion). */
        @JvmField val versionForS = byteArrayOf(48, 49, 53, 0)

        @JvmField val versionForP = byteArrayOf(48, 49, 48, 0)

        @JvmField val versionForOMr1 = byteArrayOf(48, 48, 57, 0)

        @JvmField val versionForO = byteArrayOf(48, 48, 53, 0)

        @JvmField val versionForN = byteArrayOf(48, 48, 49, 0)

        /** Room's performSuspending (block given first). */
        @JvmStatic
        suspend fun performSuspending(block: (androidx.sqlite.SQLiteConnection) -> Any?, database: androidx.room.RoomDatabase, isReadOnly: Boolean, inTransaction: Boolean): Any? =
            SuspendSupport.performSuspending(block, database, isReadOnly, inTransaction)

        /** A colour theme attribute resolved against a view's theme. */
        @JvmStatic
        fun resolveColor(view: View, attr: Int): Int = MaterialColors.getColor(view, attr)
    }
}
