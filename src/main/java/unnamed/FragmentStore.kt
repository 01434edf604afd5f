/*
 * Acts as a multi-purpose store whose four untyped fields get their meaning from whichever
 * constructor built the instance. Each method casts the fields back to the types that one
 * constructor stored, so a method only works on an instance from the matching constructor; any
 * other pairing fails with a ClassCastException. The roles covered are a fragment registry (an
 * added list plus active holders keyed by who), a dependency sorter, an emoji codepoint index, a
 * message outbox with ack or poll send channels, a model cache, action mode adapters, an animation
 * cancel hook and a histogram threshold finder. In the outbox, one instance drains the queue and
 * hands each message to a second instance that acts as its channel.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.room.withTransaction
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

/**
 * Implements CancelListener so that an instance from the transition constructor can be given to an
 * animation as its cancel hook.
 */
class FragmentStore : CancelListener {
    @JvmField
    val container: Any
    @JvmField
    var table: Any? = null
    @JvmField
    val buffer: Any
    @JvmField
    var owner: Any? = null

    companion object {
        /**
         * Shared zero-length array that the LumaSource constructor puts in table, so that field is
         * never null there.
         */
        @JvmField
        val EMPTY_BYTES = ByteArray(0)

        /**
         * Finds the valley between the two highest peaks of a 32-bucket histogram
         * and returns it scaled back to a luminance threshold.
         */
        @JvmStatic
        @Throws(PeakNotFoundException::class)
        fun estimateThreshold(buckets: IntArray): Int {
            val length: Int = buckets.size
            var maxBucketCount = 0
            var firstPeakSize = 0
            var firstPeak = 0
            var x = 0
            while (x < length) {
                val count: Int = buckets[x]
                // Strict comparison means that when buckets tie, the earliest one becomes the
                // first peak; maxBucketCount always ends equal to firstPeakSize.
                if (count > firstPeakSize) {
                    firstPeak = x
                    firstPeakSize = count
                }
                if (count > maxBucketCount) {
                    maxBucketCount = count
                }
                x++
            }
            var secondPeak = 0
            var secondPeakScore = 0
            x = 0
            while (x < length) {
                val distance: Int = x - firstPeak
                // Squared distance lets a small far bucket beat a tall neighbour: with the first
                // peak at 5, bucket 6 holding 100 scores 100, while bucket 20 holding 10 scores
                // 2250.
                val score: Int = buckets[x] * distance * distance
                if (score > secondPeakScore) {
                    secondPeak = x
                    secondPeakScore = score
                }
                x++
            }
            var upper = firstPeak
            var lower = secondPeak
            // Orders the two peaks so that the valley scan can run downward from upper to lower.
            if (firstPeak <= secondPeak) {
                upper = secondPeak
                lower = firstPeak
            }
            // With 32 buckets, length / 16 is 2, so the peaks must be at least 3 buckets apart;
            // otherwise there is no valley to pick.
            if (upper - lower <= length / 16) {
                throw PeakNotFoundException.getInstance()
            }
            var bestValley = upper - 1
            // Starting at -1 means even a zero score is accepted, so the result always lies
            // strictly between lower and upper.
            var bestValleyScore: Int = -1
            var y = upper - 1
            while (y > lower) {
                val fromLower: Int = y - lower
                // Low counts score higher, and the weight (upper - y) * (y - lower)^2 peaks two
                // thirds of the way toward upper: with lower 4, upper 16 and equal counts, y = 12
                // gives 256 while y = 11 gives 245 and y = 13 gives 243.
                val score = (maxBucketCount - buckets[y]) * ((upper - y) * (fromLower * fromLower))
                if (score > bestValleyScore) {
                    bestValley = y
                    bestValleyScore = score
                }
                y--
            }
            // Multiplying by 8 maps 32 bucket indices onto 0..248, so valley 12 becomes 96.
            return bestValley shl 3
        }
    }

    constructor(classType: Byte) {
        // The byte picks one of three sets of collection types for the fields; 3 gives the
        // fragment-registry layout used by addFragment, getActive and makeActive, and any value
        // other than 3 or 8 takes the default layout.
        when (classType.toInt()) {
            3 -> {
                container = mutableListOf<BaseFragment>()
                table = HashMap<String, FragmentHolder?>()
                buffer = HashMap<String, Any>()
            }
            8 -> {
                container = IndexedSet(0)
                table = SparseArray<Any>()
                buffer = KeyedStore()
                owner = IndexedSet(0)
            }
            else -> {
                container = ObjectPool(10, 1.toByte())
                table = SimpleMap(0)
                buffer = ArrayList<Any>()
                owner = HashSet<Any>()
            }
        }
    }

    /**
     * Builds the action-mode adapter; buffer caches ActionModeWrapper instances and owner caches
     * menu wrappers, both filled lazily by wrapperFor and handleCreate.
     */
    constructor(context: Context, callback: ActionMode.Callback) {
        table = context
        container = callback
        buffer = ArrayList<ActionModeWrapper?>()
        owner = SimpleMap(0)
    }

    /** Reads the emoji metadata list and indexes every entry by its codepoints. */
    constructor(miniType: Typeface, byteBuffer: MetadataList) {
        owner = miniType
        container = byteBuffer
        buffer = EmojiNode(1024)
        // An offset of 0 means the field is absent, which gives count 0 and an empty char table;
        // otherwise the vector length is read by following the relative offset stored at position.
        val listOffset: Int = byteBuffer.offset(6)
        val count = if (listOffset != 0) {
            val position = listOffset + byteBuffer.position
            (byteBuffer.data as ByteBuffer).getInt((byteBuffer.data as ByteBuffer).getInt(position) + position)
        } else {
            0
        }
        // Each entry gets two chars, because Character.toChars writes one char for a BMP codepoint
        // and two for a supplementary one, so slot index * 2 fits either case.
        table = CharArray(count shl 1)
        val sizeOffset: Int = byteBuffer.offset(6)
        val size = if (sizeOffset != 0) {
            val position = sizeOffset + byteBuffer.position
            (byteBuffer.data as ByteBuffer).getInt((byteBuffer.data as ByteBuffer).getInt(position) + position)
        } else {
            0
        }
        for (index in 0 until size) {
            val entry = EmojiEntry(this, index)
            val idItem = entry.metadataItem()
            val idOffset: Int = idItem.offset(4)
            Character.toChars(if (idOffset != 0) {
                (idItem.data as ByteBuffer).getInt(idOffset + idItem.position)
            } else {
                0
            }, table as CharArray, index shl 1)
            val lengthItem = entry.metadataItem()
            val lengthOffset: Int = lengthItem.offset(16)
            val codepointCount = if (lengthOffset != 0) {
                val position = lengthOffset + lengthItem.position
                (lengthItem.data as ByteBuffer).getInt((lengthItem.data as ByteBuffer).getInt(position) + position)
            } else {
                0
            }
            // Every entry must name at least one codepoint before it is added to the node tree.
            require(codepointCount > 0) { "invalid metadata codepoint length" }
            val node = buffer as EmojiNode
            val rangeItem = entry.metadataItem()
            val rangeOffset: Int = rangeItem.offset(16)
            val rangeCount = if (rangeOffset != 0) {
                val position = rangeOffset + rangeItem.position
                (rangeItem.data as ByteBuffer).getInt((rangeItem.data as ByteBuffer).getInt(position) + position)
            } else {
                0
            }
            // rangeCount comes from the same field as codepointCount, so the end index passed is
            // the last codepoint index of the entry.
            node.put(entry, 0, rangeCount - 1)
        }
    }

    /**
     * Builds the outbox: owner serializes draining, table is the channel instance built by the
     * RequestQueue constructor, and buffer is the clock used for timestamps.
     */
    constructor(mapper: MessageRepository, fm: FragmentStore) {
        owner = SendLock()
        container = mapper
        table = fm
        buffer = SystemClockSource.INSTANCE
    }

    constructor(fragmentHostCallback: ModelStore, listener: ModelFactory?, declaredFragment: Extras) {
        container = fragmentHostCallback
        table = listener
        buffer = declaredFragment
        // The SyncToken is the monitor that obtain holds while it reads and replaces models.
        owner = SyncToken(16.toByte())
    }

    constructor(roundingMode: LumaSource) {
        this.container = roundingMode
        this.table = EMPTY_BYTES
        // Thirty-two buckets, matching the bucket width that estimateThreshold assumes when it
        // shifts by 3.
        this.buffer = IntArray(32)
    }

    constructor(mValues: ObjectPool, str: EntryCallback) {
        this.owner = mValues
        this.container = SparseIntArray(1)
        this.table = SparseIntArray(1)
        this.buffer = str
    }

    constructor(queue: RequestQueue, waiters: AckWaiters, ackMode: FlagSource?, sender: FrameSender?) {
        this.container = queue
        this.table = waiters
        // This flag is read by drainQueue to choose between sendWithAck and sendWithPoll.
        this.buffer = ackMode as Any
        this.owner = sender
    }

    constructor(completion: TransitionCompletion, operation: PendingOperation, view: View, parent: ViewGroup) {
        this.container = view
        this.table = parent
        this.buffer = completion
        this.owner = operation
    }

    fun addFragment(fragment: BaseFragment) {
        // A duplicate throws before the list is changed; the check itself runs outside the lock.
        if ((this.container as MutableList<BaseFragment>).contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        }
        synchronized((container as MutableList<BaseFragment>)) {
            (this.container as MutableList<BaseFragment>).add(fragment)
        }
        fragment.added = true
    }

    /** Depth-first visit that appends [objectGraph] after all of its dependencies. */
    fun sortVisit(objectGraph: Any, result: ArrayList<Any>, set: HashSet<Any>) {
        // Finished nodes are skipped, so each node is appended once; set holds only the current
        // path, so meeting a node again on that path means a cycle.
        if (result.contains(objectGraph)) {
            return
        }
        if (set.contains(objectGraph)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        set.add(objectGraph)
        val dependencies = (this.table as SimpleMap).get(objectGraph) as ArrayList<Any>?
        if (dependencies != null) {
            val size = dependencies.size
            for (i in 0 until size) {
                sortVisit(dependencies[i], result, set)
            }
        }
        // Removing the node before appending it keeps set limited to the active path; if a depends
        // on b and b depends on c, the result is c, b, a.
        set.remove(objectGraph)
        result.add(objectGraph)
    }

    /**
     * Returns null both for an unknown who and for one whose holder was nulled by makeInactive.
     */
    fun getActive(str: String): BaseFragment? {
        val holder = (table as HashMap<String, FragmentHolder?>)[str]
        if (holder != null) {
            return holder.fragment
        }
        return null
    }

    fun findByWho(str: String): BaseFragment? {
        for (holder: FragmentHolder? in (this.table as HashMap<String, FragmentHolder?>).values) {
            if (holder != null) {
                val fragment = holder.fragment
                var found: BaseFragment? = fragment
                if (str != fragment.who) {
                    // Searches depth-first through child managers' stores whenever this holder's
                    // own fragment doesn't match.
                    found = fragment.childManager.store.findByWho(str)
                }
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }

    suspend fun sendPending(connection: FlagSource): SendReport {
        val mutex = owner as SendLock
        // Holding the lock lets only one drain run at a time; the finally block releases it even
        // when drainQueue throws or is cancelled.
        mutex.lock()
        try {
            return drainQueue(connection)
        } finally {
            mutex.unlock(null)
        }
    }

    /** Sends queued messages in batches of 50 until the queue is empty or sending has to stop. */
    suspend fun drainQueue(connection: FlagSource): SendReport {
        val clock = buffer as ValueSource
        val repository = container as MessageRepository
        val dao = repository.dao as MessageDao
        var sent = 0
        while (true) {
            // The queue is queried again after every batch of up to 50, so the loop ends only on
            // an empty batch or an early return.
            val batch = repository.pending(50)
            if (batch.isEmpty()) {
                return SendDone(sent)
            }
            val iterator = batch.iterator()
            while (iterator.hasNext()) {
                val message = iterator.next()
                val sender = message.sender
                val id = message.id
                val text = message.text
                // Messages are validated before the connection check. An empty sender or one over
                // 20 characters fails, and text longer than 10000 characters after removing NUL
                // characters fails, even while offline.
                val error: String? = if (sender.length != 0 && sender.length <= 20) {
                    if (text.replace("\u0000", "").length > 10000) {
                        "Message longer than 10000 characters"
                    } else {
                        null
                    }
                } else {
                    "Sender longer than 20 characters"
                }
                if (error != null) {
                    repository.markFailed(id, error)
                    continue
                }
                if (!connection.get()) {
                    return SendStopped(sent, "Not connected", false, null)
                }
                val startedAt = clock.get()
                // Status 0 with the start time is written before sending, and status 1 with the
                // delivery time is written only after success.
                SuspendSupport.performSuspending(StatusUpdate(startedAt, id, 0.toByte()), dao.database, false, true)
                val channel = table as FragmentStore
                val outcome: SendOutcome = if ((channel.buffer as FlagSource).get()) {
                    channel.sendWithAck(message)
                } else {
                    channel.sendWithPoll(message)
                }
                when {
                    outcome == Delivered.INSTANCE -> {
                        val deliveredAt = clock.get()
                        SuspendSupport.performSuspending(StatusUpdate(deliveredAt, id, 1.toByte()), dao.database, false, true)
                        sent++
                    }
                    outcome is Rejected -> repository.markFailed(id, outcome.reason)
                    outcome is ServerError -> {
                        // A message with 8 or fewer prior attempts stops the drain for a retry; at
                        // 9 it is marked failed and the drain moves on to the next message.
                        if (message.attempts + 1 < 10) {
                            SuspendSupport.performSuspending(ErrorUpdate(outcome.message, id, 0.toByte()), dao.database, false, true)
                            var retryDelay: Long? = null
                            if (outcome.retryable) {
                                // Exponential backoff, capped at 15 minutes
                                val backoff = 30000L shl message.attempts.coerceAtMost(10)
                                retryDelay = if (backoff > 900000L) 900000L else backoff
                            }
                            return SendStopped(sent, outcome.message, true, retryDelay)
                        }
                        repository.markFailed(id, "Server error 10 times: " + outcome.message)
                    }
                    // A transport error stops the whole drain as retryable but without a delay.
                    outcome is TransportError -> return SendStopped(sent, outcome.reason, true, null)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }

    suspend fun sendWithAck(message: InboundSms): SendOutcome {
        val waiters = table as AckWaiters
        val clientId = message.clientId
        // The waiter is registered before the frame goes out, so it already exists when a reply
        // arrives.
        val waiter = synchronized(waiters.lock) {
            val created = AckWaiter(clientId)
            waiters.pending.add(created)
            created
        }
        val sender = owner as FrameSender
        // If the send fails, the waiter is removed so that it doesn't stay in pending.
        if (!sender.send(Frames.sms(message.sender, message.text, message.details, message.clientId))) {
            val registry = table as AckWaiters
            synchronized(registry.lock) {
                registry.pending.remove(waiter)
            }
            return TransportError("Not connected")
        }
        val delivered = true
        // Waits at most 15 seconds; null means no acknowledgement came in that time.
        val ack = (table as AckWaiters).await(waiter, 15000L)
        if (!delivered) {
            return TransportError("Not connected")
        }
        if (ack == null) {
            return TransportError("No acknowledgement from the server")
        }
        if (ack is AckOk) {
            return Delivered.INSTANCE
        }
        if (ack is AckError) {
            // A non-retryable error becomes Rejected, which drainQueue marks as failed; a
            // retryable one becomes a ServerError with retryable set.
            if (!ack.retryable) {
                return Rejected(ack.message)
            }
        }
        return ServerError((ack as AckError).message, true)
    }

    suspend fun sendWithPoll(message: InboundSms): SendOutcome {
        var items: List<*> = emptyList<Any?>()
        val queue = container as RequestQueue
        var answered = false
        // Snapshots the in-flight plus queued request count before sending, and that count is
        // passed into the Probe.
        val queued = synchronized(queue.lock) {
            queue.inFlight + queue.queued.size
        }
        val sender = owner as FrameSender
        if (!sender.send(Frames.sms(message.sender, message.text, message.details, null))) {
            return OutcomeFactory.fromPoll(false, false, items)
        }
        // The poll frame is sent and the sequence incremented under the same lock, so sequence
        // numbers follow the order in which poll frames are sent.
        val request: Probe? = synchronized(queue.lock) {
            if ((owner as FrameSender).send(Frames.POLL)) {
                queue.sequence += 1L
                val sequence = queue.sequence
                Probe(queue.source, sequence, queued)
            } else {
                null
            }
        }
        if (request == null) {
            return OutcomeFactory.fromPoll(true, false, items)
        }
        val reply = queue.await(request, 15000L)
        if (reply != null) {
            items = reply
            answered = true
        }
        // The flags passed are whether the message was sent and whether a reply arrived within 15
        // seconds.
        return OutcomeFactory.fromPoll(true, answered, items)
    }

    fun wrapperFor(mode: CompatActionMode): ActionModeWrapper {
        val wrappers = buffer as ArrayList<ActionModeWrapper?>
        val size: Int = wrappers.size
        var i = 0
        while (i < size) {
            val wrapper = wrappers.get(i)
            // Wrappers are matched by identity; the cache only grows, and a new wrapper is added
            // for each unseen mode.
            if (wrapper != null && wrapper.wrapped === mode) {
                return wrapper
            }
            i++
        }
        val wrapper = ActionModeWrapper(table as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    fun activeHolders(): ArrayList<FragmentHolder> {
        val arrayList: ArrayList<FragmentHolder> = ArrayList()
        for (holder in (table as HashMap<String, FragmentHolder?>).values) {
            if (holder != null) {
                arrayList.add(holder)
            }
        }
        return arrayList
    }

    /**
     * Unlike activeHolders, this keeps a null slot for each entry that makeInactive nulled.
     */
    fun activeFragments(): ArrayList<BaseFragment?> {
        val arrayList: ArrayList<BaseFragment?> = ArrayList<BaseFragment?>()
        for (holder in (table as HashMap<String, FragmentHolder?>).values) {
            if (holder != null) {
                arrayList.add(holder.fragment)
            } else {
                arrayList.add(null)
            }
        }
        return arrayList
    }

    fun addedFragments(): List<Any?> {
        // Emptiness is checked without the lock; the copy is taken under it, so callers get a
        // snapshot that later adds don't change.
        if ((container as MutableList<BaseFragment>).isEmpty()) {
            return Collections.EMPTY_LIST
        }
        val snapshot = synchronized(container as MutableList<BaseFragment>) {
            ArrayList<Any?>(container as MutableList<BaseFragment>)
        }
        return snapshot
    }

    fun obtain(modelClass: ClassRef, key: String): StoredModel {
        val model = synchronized(owner as SyncToken) {
            var found = (container as ModelStore).map.get(key) as StoredModel?
            if (!modelClass.isInstance(found)) {
                val extras = MutableExtras(buffer as Extras)
                extras.values.put(ModelKeys.MODEL_KEY, key)
                val factory = table as ModelFactory
                found = try {
                    // An AbstractMethodError falls back to the two-argument and then the
                    // one-argument create, for factories that implement only those forms.
                    factory.create(modelClass, extras)
                } catch (e: AbstractMethodError) {
                    try {
                        factory.create(modelClass.javaType, extras)
                    } catch (e2: AbstractMethodError) {
                        factory.create(modelClass.javaType)
                    }
                }
                val store = container as ModelStore
                val previous = store.map.put(key, found) as StoredModel?
                previous?.clear()
            }
            found
        }
        return model as StoredModel
    }

    fun makeActive(holder: FragmentHolder) {
        val fragment: BaseFragment = holder.fragment
        val who = fragment.who
        val active = table as HashMap<String, FragmentHolder?>
        // The first holder registered for a who wins, and later ones are ignored.
        if (active[who] != null) {
            return
        }
        active[fragment.who] = holder
        if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Added fragment to active set $fragment")
        }
    }

    override fun onCancel() {
        val view = container as View
        // The animation is cleared and the transition ended before completion is signalled, so the
        // view is settled when the completion runs.
        view.clearAnimation()
        (table as ViewGroup).endViewTransition(view)
        (buffer as TransitionCompletion).complete()
        if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Animation from operation ${owner as PendingOperation} has been cancelled.")
        }
    }

    fun makeInactive(holder: FragmentHolder) {
        val fragment: BaseFragment = holder.fragment
        if (fragment.retained) {
            (owner as RetainedState).removeRetainedFragment(fragment)
        }
        // Putting null keeps the who key present, which is why activeFragments reports a null
        // slot; the log fires only if a live holder was replaced.
        if ((table as HashMap<String, FragmentHolder?>).put(fragment.who, null) != null && FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Removed fragment from active set $fragment")
        }
    }

    fun handleItemClicked(mode: CompatActionMode, menuItem: MenuItem): Boolean {
        return (this.container as ActionMode.Callback).onActionItemClicked(wrapperFor(mode), MenuItemWrapper(table as Context, menuItem as CompatMenuItem))
    }

    fun handleCreate(mode: CompatActionMode, menu: CompatMenu): Boolean {
        val callback = (this.container as ActionMode.Callback)
        val wrapper = wrapperFor(mode)
        val menus = (this.owner as SimpleMap)
        // Menu wrappers are cached per menu, so repeated creates reuse the same wrapper.
        var wrappedMenu: Menu? = menus.get(menu) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(table as Context, menu)
            menus.put(menu, wrappedMenu)
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu)
    }

    /** Removes stored messages older than 30 days. */
    suspend fun purgeOld() {
        val repository = container as MessageRepository
        // 2592000000 ms is 30 days, so the cutoff is the current clock value minus 30 days.
        val cutoff = (buffer as ValueSource).get() - 2592000000L
        val dao = repository.dao as MessageDao
        dao.database.withTransaction(PurgeTask(dao, cutoff, null))
    }
}
