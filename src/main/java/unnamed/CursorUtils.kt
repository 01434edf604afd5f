package unnamed

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import kotlinx.coroutines.flow.Flow

/** Static helpers the files call by this name. */
abstract class CursorUtils {
    companion object {
        /** ≡ FlowSupport.createFlow (Room's table-observing flow). */
        @JvmStatic
        fun tableFlow(database: RoomDatabase, tableNames: Array<String>, query: (SQLiteConnection) -> Any?): Flow<Any?> =
            FlowSupport.createFlow(database, tableNames, query)
    }
}
