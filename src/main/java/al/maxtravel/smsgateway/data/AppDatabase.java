package al.maxtravel.smsgateway.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import unnamed.SmsJob;
import unnamed.InboundSmsDao;
import unnamed.MessageDao;
import unnamed.InboundSms;
import unnamed.SmsDao;
import unnamed.SmsRecord;

/**
 * The app's Room database: `messages` (SMS jobs from the server), `inbound_sms` (received SMS to forward) and
 * `sms_parts` (per-part sent/delivery status). One instance per process.
 */
@Database(entities = {SmsJob.class, InboundSms.class, SmsRecord.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    private volatile Object dao;

    public static AppDatabase getInstance(Context context) {
        AppDatabase db = instance;
        if (db == null) {
            synchronized (AppDatabase.class) {
                db = instance;
                if (db == null) {
                    db = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "smsgateway.db").build();
                    instance = db;
                }
            }
        }
        return db;
    }

    public MessageDao messageDao() {
        return (MessageDao) daos();
    }

    public InboundSmsDao inboundDao() {
        return (InboundSmsDao) daos();
    }

    public SmsDao smsDao() {
        return (SmsDao) daos();
    }

    // One DAO object (a AppDao: Kotlin, so named only in this body) serves all three tables; its queries are
    // the lambdas that use it.
    private Object daos() {
        Object result = dao;
        if (result == null) {
            result = new unnamed.AppDao(this);
            dao = result;
        }
        return result;
    }

    /** Kotlin spelling `AppDatabase.Companion.getInstance`. */
    public static final class Companion {
        private Companion() {
        }

        public static AppDatabase getInstance(Context context) {
            return AppDatabase.getInstance(context);
        }
    }
}
