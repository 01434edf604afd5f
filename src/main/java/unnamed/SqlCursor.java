package unnamed;

/** androidx.sqlite SQLiteStatement as InboundSmsPruner uses it (execute = step). */
public interface SqlCursor {
    void bindLong(int index, long value);

    void execute();

    void close();
}
