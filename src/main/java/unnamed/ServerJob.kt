package unnamed

/** One SMS job from the server (`sms_jobs` frame entry), queued by TaskDispatcher.insertPending. */
class ServerJob(val remoteId: String, val recipient: String, val text: String, val channel: String?, val priority: Int)
