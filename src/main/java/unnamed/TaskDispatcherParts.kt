package unnamed

import android.content.ClipDescription
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import java.util.ArrayList
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Stand-ins for the AndroidX/Material/emoji2/RecyclerView/zxing internals that TaskDispatcher's
// library branches were merged from. They only let those branches compile; the app uses the real
// libraries, which do this work themselves, so nothing here is wired into the app.

/** MenuPresenter.Callback. */
interface MenuPresenterCallback {
    fun onMenuClosed(menu: EventToken, allMenusClosed: Boolean)

    fun onOpenSubMenu(menu: EventToken): Boolean
}

/** MenuBuilder.Callback. */
interface MenuBuilderCallback {
    fun onMenuItemSelected(menu: EventToken, item: MenuItem): Boolean

    fun onMenuModeChange(menu: EventToken)
}

/** MenuItemHoverListener. */
interface MenuItemHoverListener {
    fun onItemHoverEnter(menu: EventToken, item: MenuItemImpl)

    fun onItemHoverExit(menu: EventToken, item: MenuItemImpl)
}

/** OnApplyWindowInsetsListener. */
interface WindowInsetsListener {
    fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat
}

/** EmojiCompat.MetadataRepoLoader. */
interface MetadataRepoLoader {
    fun load(callback: CoroutineLauncher)
}

/** Page/scroll callbacks that TaskDispatcher ignores. */
interface ScrollCallback {
    fun onStateChanged(state: Int)

    fun onSelected(position: Int)

    fun onScrolled(position: Int, offset: Float)
}

/** WindowInsetsCompat as TaskDispatcher reads it. */
typealias WindowInsetsCompat = WindowInsetsState

/** MenuItemImpl. */
class MenuItemImpl(@JvmField val id: Int)

/** SubMenuBuilder: a menu with its parent menu and the item that opens it. */
class SubMenuBuilder(@JvmField val parentMenu: EventToken, @JvmField val item: MenuItemImpl) : EventToken()

/** ActionMenuPresenter's popup callback. */
class NavHost(@JvmField val menu: EventToken?) {
    @JvmField var callback: MenuPresenterCallback? = null
    @JvmField var openSubMenuId = 0
}

/** AppCompat ActionMenuView as its listeners are reached. */
class ActionMenuView {
    @JvmField var mOnMenuItemClickListener: Any? = null
    @JvmField var mMenuBuilderCallback: MenuBuilderCallback? = null
}

/** Toolbar's internal menu-item click listener (Toolbar.mMenuHostHelper.mMenuProviders). */
class MenuPresenterHolder(@JvmField val toolbar: Toolbar) {
    class Toolbar(@JvmField val menuHostHelper: HostHelper)

    class HostHelper {
        @JvmField val providers: Any = CopyOnWriteArrayList<MenuItemWrapper>()
    }
}

/** Material NavigationBarView as its listeners are reached. */
class BottomNavigationView {
    @JvmField var reselectedListener: Any? = null
    @JvmField var selectedListener: Any? = null
    @JvmField var selectedItemId = 0
}

/** Material AppBarLayout as its inset fields are reached. */
class AppBarLayout(context: Context) : FrameLayout(context) {
    @JvmField var lastInsets: WindowInsetsCompat? = null
    @JvmField var statusBarForeground: Drawable? = null
    @JvmField var topInset = 0
}

/** CoordinatorLayout as its inset fields are reached. */
class CoordinatorLayout(context: Context) : FrameLayout(context) {
    @JvmField var mLastInsets: WindowInsetsCompat? = null
    @JvmField var mDrawStatusBarBackground = false
}

/** CoordinatorLayout.LayoutParams. */
class CoordinatorParams(width: Int, height: Int) : ViewGroup.LayoutParams(width, height) {
    @JvmField var behavior: CoordinatorBehavior? = null
}

/** CoordinatorLayout.Behavior as its inset hook is reached; by default it leaves the insets as they are. */
open class CoordinatorBehavior {
    open fun onApplyWindowInsets(layout: CoordinatorLayout, child: View, insets: WindowInsetsCompat): WindowInsetsCompat = insets
}

/** ViewCompat's static view map (read, value unused). */
object ViewCompatViewMap {
    @JvmField val viewMap = WeakHashMap<View, Any>()
}

/** Material BottomSheetDialog as its edge-to-edge callback is reached. */
class BottomSheetHolder(@JvmField val sheet: View, @JvmField val window: Window?) {
    @JvmField var edgeCallback: EdgeToEdgeCallback? = null
    @JvmField val behavior = Behavior()

    class Behavior {
        @JvmField val callbacks = ArrayList<EdgeToEdgeCallback?>()
    }
}

/** BottomSheetDialog.EdgeToEdgeCallback. */
class EdgeToEdgeCallback(@JvmField val sheet: View, @JvmField val insets: WindowInsetsCompat) {
    @JvmField var window: Window? = null

    fun setWindow(window: Window?) {
        this.window = window
    }
}

/** emoji2 EmojiTextViewHelper implementation. */
class TextViewHolder(@JvmField val view: TextView)

/** InputContentInfoCompat, API 25+ implementation. */
class InputContentInfoApi25Impl(@JvmField val contentUri: Uri, @JvmField val description: ClipDescription, @JvmField val linkUri: Uri)

/** InputContentInfoCompat, base implementation. */
class InputContentInfoBaseImpl(@JvmField val contentUri: Uri, @JvmField val description: ClipDescription, @JvmField val linkUri: Uri, @JvmField val kind: Byte)

/** emoji2's background thread factory. */
class NamedThreadFactory(private val name: String) : ThreadFactory {
    override fun newThread(runnable: Runnable) = Thread(runnable, name)
}

/** EmojiCompatInitializer's background loader runnable. */
class ExecutorTask(@JvmField val loader: TaskDispatcher, @JvmField val callback: CoroutineLauncher, @JvmField val executor: ThreadPoolExecutor) : Runnable {
    override fun run() {
        executor.shutdown()
    }
}

/** AppCompat CascadingMenuPopup: its hover handler and showing menus. */
class CascadingMenuPopup(@JvmField val handler: Handler) {
    @JvmField val entries = ArrayList<CascadingMenuInfo>()
}

/** CascadingMenuPopup's delayed hover runnable. */
class HoverRunnable(@JvmField val popup: TaskDispatcher, @JvmField val next: CascadingMenuInfo?, @JvmField val item: MenuItemImpl, @JvmField val menu: EventToken) : Runnable {
    override fun run() {
    }
}

/** RecyclerView AsyncListDiffer's diff callback over two item lists. */
class DiffHolder(@JvmField val oldItems: List<Any?>, @JvmField val newItems: List<Any?>, @JvmField val differ: Differ) {
    class Differ(@JvmField val config: Config)

    class Config(@JvmField val callback: Any)
}

/** A refresh target: requestUpdate refreshes its controller. */
class ListOwner(@JvmField val controller: Controller) {
    class Controller {
        fun refresh() {
        }
    }
}

/** ListUpdateCallback target. */
open class ListUpdater {
    open fun insertRange(position: Int, count: Int) {
    }

    open fun removeRange(position: Int, count: Int) {
    }
}

/** zxing-android-embedded DecoderThread: its lock, running flag and handler. */
class DecoderThread(@JvmField val handler: Handler) {
    @JvmField val lock = Any()
    @JvmField var active = false
}

/** ContinuationImpl of TaskDispatcher.awaitChanges. */
class ChangeWaitFrame(@JvmField val dispatcher: TaskDispatcher, completion: ResumeFrame) : BaseContinuation(completion) {
    @JvmField var label = 0
    @JvmField var result: Any? = null
    @JvmField var collector: SuspendCollector? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        dispatcher.awaitChanges(collector!!, this)
        return COROUTINE_SUSPENDED
    }
}

/** Room's observed table versions (a state flow of an int array) that awaitChanges collects from. */
class ObservedTableVersions(@JvmField val versions: IntArray) {
    fun collectInto(collector: SuspendCollector, frame: ChangeWaitFrame): Any? {
        frame.collector = collector
        return COROUTINE_SUSPENDED
    }
}

/** kotlin.KotlinNothingValueException, which the standard library keeps internal. */
class KotlinNothingValueException : RuntimeException()
