package unnamed;

import androidx.room.RoomDatabase;

/** DAO of the `messages` table; MessagePoller implements it. */
public interface MessageDao {
    RoomDatabase getDatabase();
}
