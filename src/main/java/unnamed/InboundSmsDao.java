package unnamed;

import androidx.room.RoomDatabase;

/** DAO of the `inbound_sms` table; AppDao implements it. */
public interface InboundSmsDao {
    RoomDatabase getDatabase();
}
