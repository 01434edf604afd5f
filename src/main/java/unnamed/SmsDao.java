package unnamed;

import androidx.room.RoomDatabase;

/** DAO of the `sms_parts` table; AppDao implements it. */
public interface SmsDao {
    RoomDatabase getDatabase();
}
