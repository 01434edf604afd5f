/*
 * Runs a single pruneInbound call, always keeping at most 2000 processed rows.
 */
package unnamed

suspend fun pruneInboundSms(dao: AppDao, receivedBefore: Long) {
    dao.pruneInbound(receivedBefore, 2000)
}
