package unnamed

import android.content.Context
import androidx.appcompat.view.SupportActionModeWrapper
import androidx.appcompat.view.menu.MenuWrapperICS
import java.nio.ByteBuffer
import java.util.HashMap

// Stand-ins for the AndroidX/emoji2/RecyclerView/zxing internals that FragmentStore's library
// constructors were merged from. They only let those parts compile; the app uses the real libraries.

/** The cancel hook an animation calls (CancellationSignal.OnCancelListener). */
typealias CancelListener = android.os.CancellationSignal.OnCancelListener

/** zxing NotFoundException (shared instance). */
class PeakNotFoundException private constructor() : Exception() {
    companion object {
        private val INSTANCE = PeakNotFoundException()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

/** zxing LuminanceSource. */
typealias LumaSource = Parent

/** FragmentStateManager: the holder of one fragment. */
class FragmentHolder(@JvmField val fragment: BaseFragment)

/** FragmentManagerViewModel. */
open class RetainedState {
    open fun removeRetainedFragment(fragment: BaseFragment) {
    }
}

/** SpecialEffectsController's completion of an animation. */
typealias TransitionCompletion = AnimationCompletion

/** SpecialEffectsController.Operation. */
typealias PendingOperation = FragmentOperation

/** ViewModelStore. */
class ModelStore {
    @JvmField val map = HashMap<String, StoredModel?>()
}

/** ViewModelProvider.Factory. */
interface ModelFactory {
    fun create(modelClass: ClassRef, extras: MutableExtras): StoredModel

    fun create(modelClass: Class<*>, extras: MutableExtras): StoredModel

    fun create(modelClass: Class<*>): StoredModel
}

/** CreationExtras. */
open class Extras {
    @JvmField val values = HashMap<Any, Any?>()
}

/** MutableCreationExtras: a copy of the given extras that can be added to. */
class MutableExtras(initial: Extras) : Extras() {
    init {
        values.putAll(initial.values)
    }
}

/** ViewModelProvider.VIEW_MODEL_KEY. */
object ModelKeys {
    @JvmField val MODEL_KEY = Any()
}

/** KClass of a model. */
class ClassRef(@JvmField val javaType: Class<*>) {
    fun isInstance(value: Any?) = javaType.isInstance(value)
}

/** ViewModel. */
open class StoredModel {
    open fun clear() {
    }
}

/** A plain lock object. */
class SyncToken(@JvmField val kind: Byte)

/** ArrayMap. */
class IndexedSet(capacity: Int) : HashMap<Any?, Any?>(capacity)

/** LongSparseArray. */
class KeyedStore : HashMap<Long, Any?>()

/** Pools.SimplePool (and RecyclerView's view-type storage, as a parameter type). */
class ObjectPool(@JvmField val maxSize: Int, @JvmField val kind: Byte)

/** RecyclerView NestedAdapterWrapper. */
class EntryCallback

/** SimpleArrayMap. */
class SimpleMap(capacity: Int) : HashMap<Any?, Any?>(capacity)

/** emoji2 flatbuffer table: field offsets relative to position in data. */
class MetadataList(@JvmField val data: Any, @JvmField val position: Int) {
    fun offset(field: Int): Int {
        val buffer = data as ByteBuffer
        val table = position - buffer.getInt(position)
        return if (field < buffer.getShort(table).toInt()) buffer.getShort(table + field).toInt() else 0
    }
}

/** emoji2 MetadataRepo.Node. */
class EmojiNode(@JvmField val size: Int) {
    fun put(entry: EmojiEntry, start: Int, end: Int) {
    }
}

/** emoji2 TypefaceEmojiRasterizer: one entry of a metadata repo. */
class EmojiEntry(@JvmField val repo: FragmentStore, @JvmField val index: Int) {
    fun metadataItem(): MetadataList = repo.container as MetadataList
}

typealias CompatActionMode = androidx.appcompat.view.ActionMode

typealias CompatMenu = androidx.core.internal.view.SupportMenu

typealias CompatMenuItem = androidx.core.internal.view.SupportMenuItem

/** SupportActionModeWrapper, remembering the wrapped mode. */
class ActionModeWrapper(context: Context, @JvmField val wrapped: CompatActionMode) : SupportActionModeWrapper(context, wrapped)

/** MenuWrapperICS. */
class MenuWrapper(context: Context, menu: CompatMenu) : MenuWrapperICS(context, menu)
