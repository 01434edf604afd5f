package unnamed;

import androidx.room.RoomDatabase;

/** DAO of the `messages` table; AppDao implements it. */
public interface MessageDao {
    RoomDatabase getDatabase();
}
