package unnamed;

/** Today's counters of the status tab: sent, failed, queued and received SMS. */
public final class Summary {
    public final int sent;
    public final int failed;
    public final int queued;
    public final int received;

    public Summary(int sent, int failed, int queued, int received) {
        this.sent = sent;
        this.failed = failed;
        this.queued = queued;
        this.received = received;
    }
}
