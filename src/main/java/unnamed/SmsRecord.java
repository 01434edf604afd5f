/*
 * Immutable Room row for one part of an outgoing SMS, keyed by message id and part index together.
 * Each part has at most one row, and storing it again through INSERT OR REPLACE overwrites the
 * earlier row.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/** Row of the `sms_parts` table: sent and delivery status of one part of an outgoing SMS. */
@Entity(tableName = "sms_parts", primaryKeys = {"message_id", "part_index"})
public final class SmsRecord {
    @NonNull
    @ColumnInfo(name = "message_id")
    public final String messageId;
    @ColumnInfo(name = "part_index")
    public final int partIndex;
    @NonNull
    @ColumnInfo(name = "sent_status")
    public final String sentStatus;
    @NonNull
    @ColumnInfo(name = "delivery_status")
    public final String deliveryStatus;
    // A null detail is stored as SQL NULL; the status sync copies a failed part's detail into the
    // job's last_error.
    @Nullable
    public final String detail;
    @ColumnInfo(name = "updated_at")
    public final long updatedAt;

    public SmsRecord(@NonNull String messageId, int partIndex, @NonNull String sentStatus,
            @NonNull String deliveryStatus, @Nullable String detail, long updatedAt) {
        this.messageId = messageId;
        this.partIndex = partIndex;
        this.sentStatus = sentStatus;
        this.deliveryStatus = deliveryStatus;
        this.detail = detail;
        this.updatedAt = updatedAt;
    }

    /** Kotlin's copy$default: mask bits 2-5 keep this record's sent/delivery status, detail, time. */
    public static SmsRecord copyWith(SmsRecord base, String sentStatus, String deliveryStatus, String detail,
            long updatedAt, int mask) {
        // A set mask bit keeps the base value and a clear bit takes the argument; the key fields
        // always come from base and bits 1 and 2 are ignored. Example: mask 20 (4+16) keeps base
        // sentStatus and detail and takes the new deliveryStatus and updatedAt.
        return new SmsRecord(base.messageId, base.partIndex, (mask & 4) != 0 ? base.sentStatus : sentStatus,
                (mask & 8) != 0 ? base.deliveryStatus : deliveryStatus, (mask & 16) != 0 ? base.detail : detail,
                (mask & 32) != 0 ? base.updatedAt : updatedAt);
    }
}
