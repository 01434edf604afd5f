package unnamed

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.sqlite.SQLiteConnection
import kotlinx.coroutines.flow.Flow

/** kotlinx/Room flow helpers the files call by this name. */
object FlowSupport {

    /** Room's createFlow: runs query now and again whenever one of the tables changes. */
    @JvmStatic
    fun createFlow(database: RoomDatabase, tableNames: Array<String>, query: (SQLiteConnection) -> Any?): Flow<Any?> =
        createFlow(database, false, tableNames, query)
}
