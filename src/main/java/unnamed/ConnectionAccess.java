package unnamed;

import androidx.room.Transactor;
import androidx.room.coroutines.RawConnectionAccessor;
import androidx.sqlite.SQLiteConnection;

/** Room's RawConnectionAccessor cast of a pooled connection (Kotlin-internal in Room, plain from Java). */
final class ConnectionAccess {
    private ConnectionAccess() {
    }

    static SQLiteConnection rawConnection(Transactor transactor) {
        return ((RawConnectionAccessor) transactor).getRawConnection();
    }
}
