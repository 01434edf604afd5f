package unnamed;

/** androidx.sqlite SQLiteConnection as InboundSmsPruner uses it. */
public interface SqlDatabase {
    SqlCursor compileStatement(String sql);
}
