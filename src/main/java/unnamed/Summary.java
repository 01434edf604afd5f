package unnamed;

/** Today's counters of the status tab: sent, failed, queued and received SMS. */
public final class Summary {
    public final int first;
    public final int second;
    public final int third;
    public final int fourth;

    public Summary(int first, int second, int third, int fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
