/*
 * Runs a single pollMessages call, always passing 2000 as its second argument.
 */
package unnamed

suspend fun pollCoroutine(poller: MessagePoller, intervalMs: Long) {
    poller.pollMessages(intervalMs, 2000)
}
