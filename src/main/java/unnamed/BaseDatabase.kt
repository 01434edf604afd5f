package unnamed

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// RetryUntil's name for the database.
typealias StateHolder = BaseDatabase

/** Room's RoomDatabase under the names the transaction glue calls; hands on to the real database. */
open class BaseDatabase(@JvmField val room: RoomDatabase, private val tracker: ChangeTracker) {
    val transactionIds: ThreadLocal<CoroutineContext> get() = room.suspendingTransactionContext

    suspend fun withConnection(isReadOnly: Boolean, block: suspend (ServiceHolder) -> Any?): Any? =
        room.useConnection(isReadOnly) { block(ServiceHolder(it)) }

    fun assertNotMainThread() = room.assertNotMainThread()

    fun openHelper(): OpenHelper = OpenHelper(room.openHelper)

    fun changeTracker(): ChangeTracker = tracker

    /** RetryUntil's name for [changeTracker]. */
    fun gate(): ChangeTracker = changeTracker()

    fun inTransaction(): Boolean = room.inTransaction()
}

/** Room's SupportSQLiteOpenHelper. */
class OpenHelper(private val helper: SupportSQLiteOpenHelper) {
    fun writable(): WritableDatabase = WritableDatabase(helper.writableDatabase)
}

/** Room's writable SupportSQLiteDatabase under the transaction calls the glue makes. */
class WritableDatabase(@JvmField val sqlite: SupportSQLiteDatabase) {
    fun inTransaction(): Boolean = sqlite.inTransaction()

    fun beginNonExclusive() = sqlite.beginTransactionNonExclusive()

    fun begin() = sqlite.beginTransaction()

    fun markSuccessful() = sqlite.setTransactionSuccessful()

    fun end() = sqlite.endTransaction()
}

/** Room's InvalidationTracker: syncs the table triggers before a write and refreshes after it. */
class ChangeTracker(@JvmField val refresher: TableTracker) {
    @JvmField val scheduledCallback: () -> Unit = {}
    @JvmField val completedCallback: () -> Unit = {}

    suspend fun sync() = refresher.refresh()

    /** [sync] with an explicit continuation. */
    fun await(continuation: Continuation<Any?>): Any? =
        suspend { sync() }.startCoroutineUninterceptedOrReturn(continuation)

    fun release() = refresher.refresh(scheduledCallback, completedCallback)
}

/** DeferredStarter's name for Room's invalidationTracker. */
val RoomDatabase.tracker: InvalidationTracker get() = invalidationTracker

/** Room's InvalidationTracker.sync() before a write transaction (the public refresh). */
suspend fun InvalidationTracker.awaitReady() {
    refresh()
}

/** Room's InvalidationTracker.refreshAsync() after a write transaction. */
fun InvalidationTracker.cancelIfNeeded() = refreshAsync()
