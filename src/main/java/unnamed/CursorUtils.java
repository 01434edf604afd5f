package unnamed;

import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.flow.Flow;

/** Static helpers the files call by this name. */
public class CursorUtils {

    /** kotlinx handleCoroutineException. */
    public static void reportException(ErrorContext context, Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }

    /** ≡ FlowSupport.createFlow (Room's table-observing flow). */
    public static Flow<Object> tableFlow(RoomDatabase database, String[] tableNames, Function1<? super SQLiteConnection, ?> query) {
        return FlowSupport.createFlow(database, tableNames, (Function1<SQLiteConnection, Object>) query);
    }
}
