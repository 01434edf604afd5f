package unnamed

/** A pending job of the `messages` table as handed to the SMS sender (TaskDispatcher.loadMessages). */
class PendingJob(val id: Long, val recipient: String, val text: String, val channel: String?, val remoteId: String, val attempts: Int)
