/*
 * Routes callbacks from many unrelated interfaces to one object. The kind byte selects its
 * behaviour, and target holds whatever that behaviour works on. Each method casts target to the
 * type its kind expects, so a dispatcher built for one kind must receive only the callbacks that
 * kind serves; any other call fails with a ClassCastException. Constructors fix kind and target
 * together, and the switching methods fall back to a default branch for every other kind. It also
 * carries the database steps for the SMS queue and the diff callbacks that compare old and new
 * item snapshots by position.
 */
package unnamed

import al.maxtravel.smsgateway.MainActivity
import al.maxtravel.smsgateway.R
import al.maxtravel.smsgateway.data.AppDatabase
import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.io.Serializable
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * kind picks the branch in every switching method, and target is not reassigned within this class,
 * so its runtime type must match the kind chosen at construction.
 */
class TaskDispatcher private constructor(
    val kind: Byte,
    var target: Any?,
) : MenuPresenterCallback,
    MenuBuilderCallback,
    ScrollCallback,
    WindowInsetsListener,
    MetadataRepoLoader,
    MenuItemHoverListener,
    LifecycleCallback {
    /**
     * Builds the default target for a bare kind: kind 19 gets EmptyState.DEFAULT, kind 22 gets
     * null, and every other kind gets a fresh AtomicReference holding null, so TaskDispatcher(3)
     * starts with an empty reference.
     */
    constructor(kind: Byte) : this(
        kind,
        when (kind.toInt()) {
            19 -> EmptyState.DEFAULT
            22 -> null
            else -> AtomicReference<Any?>(null)
        },
    )

    private fun ignoreMenu(menu: EventToken) {
    }

    override fun onMenuClosed(
        menu: EventToken,
        allMenusClosed: Boolean,
    ) {
        when (kind.toInt()) {
            else -> {
                // A sub-menu event closes the whole menu tree from its root before the host
                // callback is told, so closing a nested menu does not leave its parents open.
                if (menu is SubMenuBuilder) {
                    menu.parentMenu.rootMenu().close(false)
                }
                // Every kind takes this branch, so target must be a NavHost; with no callback set,
                // the call ends after the close.
                val host = target as NavHost
                host.callback?.onMenuClosed(menu, allMenusClosed)
            }
        }
    }

    override suspend fun collect(collector: ValueCollector) {
        val source = target as ProfileInstallerAdapter
        // The collector is wrapped in a StartOfDayEmitter built with kind 0, and the
        // ProfileInstallerAdapter target pushes its values through that wrapper.
        val emitter = StartOfDayEmitter(collector, 0.toByte())
        source.collect(emitter)
    }

    override fun onStateChanged(state: Int) {
    }

    override fun onMenuItemSelected(
        menu: EventToken,
        item: MenuItem,
    ): Boolean {
        when (kind.toInt()) {
            // Kind 2: without a click listener the item is reported as unhandled; otherwise it
            // counts as handled once any registered menu provider's onSelected returns true, and
            // the search stops at that first true.
            2 -> {
                val listener =
                    (target as ActionMenuView).mOnMenuItemClickListener
                        ?: return false
                val holder = listener as MenuPresenterHolder
                return (holder.toolbar.menuHostHelper.providers as CopyOnWriteArrayList<*>)
                    .any { (it as MenuItemWrapper).provider.onSelected() }
            }

            else -> {
                val navigation = target as BottomNavigationView
                // Re-tapping the already selected tab while a reselect listener exists is consumed
                // and returns true without navigating; any other tap navigates through the
                // activity when a selected listener exists and returns false.
                return if (navigation.reselectedListener != null && item.itemId == navigation.selectedItemId) {
                    navigation.reselectedListener as MainActivityHooks
                    true
                } else {
                    val selectedListener = navigation.selectedListener
                    if (selectedListener != null) {
                        val activity = (selectedListener as MenuListener).activity as MainActivity
                        activity.navigateTo(item.itemId)
                    }
                    false
                }
            }
        }
    }

    // ── Secondary constructors ────────────────────────────────────────────────
    constructor(view: TextView) : this(18.toByte(), TextViewHolder(view))

    /**
     * Kind 17 wraps the field in an EditTextHolder that is itself created with kind 19.
     */
    constructor(text: EditText) : this(17.toByte(), EditTextHolder(text, 19.toByte()))

    /**
     * Kind 25: on API 25 and later the three values are held in a InputContentInfoApi25Impl, on older releases
     * in a InputContentInfoBaseImpl, so callers use one constructor on every API level.
     */
    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri) : this(
        25.toByte(),
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            InputContentInfoApi25Impl(contentUri, description, linkUri)
        } else {
            InputContentInfoBaseImpl(contentUri, description, linkUri, 11.toByte())
        },
    )

    override fun load(callback: CoroutineLauncher) {
        when (kind.toInt()) {
            else -> {
                val threadFactory = NamedThreadFactory("EmojiCompatInitializer")
                // No core threads and at most one worker whose idle thread ends after 15 seconds;
                // with an unbounded queue the pool never grows past one thread, so queued loads
                // run one after another.
                val threadPoolExecutor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque(), threadFactory)
                threadPoolExecutor.allowCoreThreadTimeOut(true)
                threadPoolExecutor.execute(ExecutorTask(this, callback, threadPoolExecutor))
            }
        }
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        when (kind.toInt()) {
            // Kind 5: insets are kept only when the bar fits system windows, otherwise null is
            // stored.
            5 -> {
                val appBar = target as AppBarLayout
                val newInsets = if (appBar.fitsSystemWindows) insets else null
                // Work happens only when the stored insets change; the bar then draws only with a
                // status bar foreground and a top inset above 0, and lays itself out again.
                if (!Objects.equals(appBar.lastInsets, newInsets)) {
                    appBar.lastInsets = newInsets
                    appBar.setWillNotDraw(!(appBar.statusBarForeground != null && appBar.topInset > 0))
                    appBar.requestLayout()
                }
                return insets
            }

            // Kind 9 rebuilds the edge callback on every inset pass; the old one is removed first
            // so callbacks do not pile up, and the contains check keeps the new one from being
            // added twice.
            9 -> {
                val dialog = target as BottomSheetHolder
                val previous = dialog.edgeCallback
                if (previous != null) {
                    dialog.behavior.callbacks.remove(previous)
                }
                val created = EdgeToEdgeCallback(dialog.sheet, insets)
                dialog.edgeCallback = created
                created.setWindow(dialog.window)
                val behavior = dialog.behavior
                val added = dialog.edgeCallback
                val callbacks = behavior.callbacks
                if (!callbacks.contains(added)) {
                    callbacks.add(added)
                }
                return insets
            }

            else -> {
                // Default branch: the CoordinatorLayout draws its status bar background when the
                // top system window inset is above 0 and stays drawable if it has a background of
                // its own; the insets are returned as the children's behaviours left them.
                var applied = insets
                val layout = target as CoordinatorLayout
                if (!Objects.equals(layout.mLastInsets, insets)) {
                    layout.mLastInsets = insets
                    val drawStatusBar = insets.getSystemWindowInsetTop() > 0
                    layout.mDrawStatusBarBackground = drawStatusBar
                    layout.setWillNotDraw(!(drawStatusBar || layout.background != null))
                    // The child scan stops early once the insets report themselves consumed.
                    if (!applied.mImpl.isConsumed()) {
                        val childCount: Int = layout.childCount
                        for (index in 0 until childCount) {
                            val child: View = layout.getChildAt(index)
                            ViewCompatViewMap.viewMap
                            val behavior = (child.layoutParams as CoordinatorParams).behavior
                            if (child.fitsSystemWindows && behavior != null) {
                                applied = behavior.onApplyWindowInsets(layout, child, applied)
                                if (applied.mImpl.isConsumed()) {
                                    break
                                }
                            }
                        }
                    }
                    layout.requestLayout()
                }
                return applied
            }
        }
    }

    override fun onMenuModeChange(menu: EventToken) {
        when (kind.toInt()) {
            // Kind 2 forwards mode changes to the ActionMenuView's builder callback when one is
            // set; every other kind ignores the event.
            2 -> {
                val callback = (target as ActionMenuView).mMenuBuilderCallback
                callback?.onMenuModeChange(menu)
            }

            else -> {
            }
        }
    }

    override fun onItemHoverExit(
        menu: EventToken,
        item: MenuItemImpl,
    ) {
        val popup = target as CascadingMenuPopup
        // Drops every pending message tagged with this menu, which cancels the delayed runnable
        // posted for it by onItemHoverEnter.
        popup.handler.removeCallbacksAndMessages(menu)
    }

    override fun onItemHoverEnter(
        menu: EventToken,
        item: MenuItemImpl,
    ) {
        val popup = target as CascadingMenuPopup
        val handler: Handler = popup.handler
        // All pending messages are cleared, whatever their tag, so only the newest hover can
        // schedule work.
        handler.removeCallbacksAndMessages(null)
        val entries = popup.entries
        var index = -1
        var position = 0
        val size = entries.size
        // Linear identity search for the entry that owns this menu; an unknown menu leaves index
        // at -1 and nothing is posted.
        while (true) {
            if (position >= size) {
                break
            }
            if (menu === (entries[position] as CascadingMenuInfo).secondary) {
                index = position
                break
            }
            position++
        }
        if (index == -1) {
            return
        }
        // Hover handling for the following entry runs after a short delay, keyed by the menu.
        val next = if (index + 1 < entries.size) entries[index + 1] as CascadingMenuInfo else null
        // Because the runnable is tagged with the menu, onItemHoverExit can cancel it; entered at
        // uptime 5000, it runs at 5200 unless the pointer leaves first.
        handler.postAtTime(HoverRunnable(this, next, item, menu), menu, SystemClock.uptimeMillis() + 200L)
    }

    override fun onSelected(position: Int) {
    }

    override fun onScrolled(
        position: Int,
        offset: Float,
    ) {
    }

    override fun onOpenSubMenu(menu: EventToken): Boolean {
        when (kind.toInt()) {
            else -> {
                val host = target as NavHost
                // The host's own root menu is refused; for a sub-menu, its item id is recorded as
                // the open sub-menu before the callback decides, and with no callback the result
                // is false.
                if (menu === host.menu) {
                    return false
                }
                host.openSubMenuId = (menu as SubMenuBuilder).item.id
                val callback = host.callback
                if (callback != null) {
                    return callback.onOpenSubMenu(menu)
                }
                return false
            }
        }
    }

    /**
     * Two nulls at the given positions count as equal contents, a null against a non-null is
     * treated as impossible and throws AssertionError, and two items are compared by the
     * configured callback.
     */
    fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val holder = target as DiffHolder
        val oldItem = holder.oldItems.get(oldPosition)
        val newItem = holder.newItems.get(newPosition)
        return if (oldItem == null) {
            if (newItem == null) {
                true
            } else {
                throw AssertionError()
            }
        } else if (newItem == null) {
            throw AssertionError()
        } else {
            (holder.differ.config.callback as CursorUtils).contentsSame(oldItem, newItem)
        }
    }

    fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val holder = target as DiffHolder
        val oldItem = holder.oldItems.get(oldPosition)
        val newItem = holder.newItems.get(newPosition)
        // Unlike areContentsTheSame, a null against a non-null item here just means different
        // items rather than an error.
        return if (oldItem == null) {
            if (newItem == null) {
                true
            } else {
                false
            }
        } else if (newItem == null) {
            false
        } else {
            (holder.differ.config.callback as CursorUtils).itemsSame(oldItem, newItem)
        }
    }

    // Resumes an existing frame or starts a new one; the collection itself never completes normally.
    fun awaitChanges(collector: SuspendCollector, continuation: ResumeFrame) {
        val frame: ChangeWaitFrame
        // A frame with its sign bit set is being re-entered: the bit is cleared and the saved
        // frame reused; otherwise a new frame wraps the caller's continuation.
        if (continuation is ChangeWaitFrame && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label -= Int.MIN_VALUE
            frame = continuation
        } else {
            frame = ChangeWaitFrame(this, continuation)
        }
        val result = frame.result
        // Label 0 sets label 1 before handing the frame to the core, so a resume lands in branch
        // 1, which rethrows any failure or else throws KotlinNothingValueException.
        when (frame.label) {
            0 -> {
                SuspendSupport.throwOnFailure(result)
                val core = target as ObservedTableVersions
                frame.label = 1
                core.collectInto(collector, frame)
            }

            1 -> {
                SuspendSupport.throwOnFailure(result)
                throw KotlinNothingValueException()
            }

            else -> MainActivityHooks.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
        }
    }

    fun changePayload(oldPosition: Int, newPosition: Int) {
        val holder = target as DiffHolder
        val oldItem = holder.oldItems.get(oldPosition)
        val newItem = holder.newItems.get(newPosition)
        // Both positions must hold items; a null on either side throws AssertionError.
        if (oldItem == null || newItem == null) {
            throw AssertionError()
        }
        holder.differ.config
    }

    suspend fun updateStatus(id: Long, status: String) {
        val dao = target as AppDao
        val database = dao.database
        // Uses the same flag pair as insertPending and the opposite pair to loadMessages.
        SuspendSupport.performSuspending(SetJobStatus(status, id, 1.toByte()), database, false, true)
    }

    fun requestUpdate() {
        val owner = target as ListOwner
        owner.controller.refresh()
    }

    fun onRangeInserted(position: Int, count: Int) {
        val updater = target as ListUpdater
        updater.insertRange(position, count)
    }

    fun signalIfActive() {
        // The lock is held while active is read and the message is sent, so the check and the send
        // form one step for other code synchronising on the same lock.
        synchronized((target as DecoderThread).lock) {
            val owner = target as DecoderThread
            if (owner.active) {
                owner.handler.obtainMessage(R.id.zxing_preview_failed).sendToTarget()
            }
        }
    }

    fun onRangeRemoved(position: Int, count: Int) {
        val updater = target as ListUpdater
        updater.removeRange(position, count)
    }

    suspend fun loadMessages(count: Int): Serializable {
        val dao = target as AppDao
        val database = dao.database
        val rows = SuspendSupport.performSuspending(LoadPendingJobs(count), database, true, false)
        val iterable = rows as Iterable<*>
        // Every returned SmsJob row becomes an PendingJob in result order; the list is presized
        // from the result, and an empty result gives an empty list.
        val list = ArrayList<PendingJob>(CollectionUtils.sizeOrDefault(iterable))
        for (row in iterable) {
            val message = row as SmsJob
            list.add(PendingJob(message.id, message.recipient, message.text, message.channel, message.remoteId, message.attempts))
        }
        return list
    }

    // Counts the rows that were actually inserted; an insert result of -1 is not counted.
    suspend fun insertPending(items: ArrayList<*>, createdAt: Long): Int {
        // An empty batch returns 0 without touching the database.
        if (items.isEmpty()) {
            return 0
        }
        var count = 0
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next() as ServerJob
            val dao = target as AppDao
            // Each item becomes a row with status pending and zero attempts, and every row in one
            // batch shares the same createdAt.
            val message = SmsJob(0L, item.remoteId, item.recipient, item.text, item.channel, createdAt, item.priority, "pending", 0, null, null, 0, null)
            val database = dao.database
            val rowId = SuspendSupport.performSuspending(InsertJob(dao, message, 1.toByte()), database, false, true)
            // Three items whose second insert returns -1 give a count of 2.
            if ((rowId as Number).toLong() != -1L) {
                count++
                if (count < 0) {
                    throw ArithmeticException("Count overflow has happened.")
                }
            }
        }
        return count
    }

    // ── Secondary constructors ────────────────────────────────────────────────
    constructor(database: AppDatabase) : this(24.toByte(), database.messageDao())

    /**
     * Takes the same pair in reverse order, so any target can be given with an explicit kind.
     */
    constructor(target: Any?, kind: Byte) : this(kind, target)

    /**
     * Kind 16 stores the application context rather than the given one, so the dispatcher does not
     * keep an activity alive.
     */
    constructor(context: Context) : this(16.toByte(), context.applicationContext)

    /**
     * Kind 29 owns a ObservedTableVersions over a zeroed int array of the given size, which
     * awaitChanges collects from.
     */
    constructor(size: Int) : this(29.toByte(), ObservedTableVersions(IntArray(size)))
}
