/*
 * Maps one row of the messages table through Room as an immutable object built from all thirteen
 * columns. SmsRepository's status sync finds the row by remote_id and rewrites status and
 * last_error, and the status tab counts rows by their status string.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/** Row of the `messages` table: one SMS job from the server for the phone to send. */
@Entity(tableName = "messages", indices = {@Index(value = {"remote_id"}, unique = true)})
public final class SmsJob {
    // With autoGenerate, an id of 0 lets Room assign a fresh key on insert.
    @PrimaryKey(autoGenerate = true)
    public final long id;
    // The unique index allows at most one row per server id, so the sync's UPDATE by remote_id
    // changes at most one row.
    @NonNull
    @ColumnInfo(name = "remote_id")
    public final String remoteId;
    @NonNull
    public final String recipient;
    @NonNull
    public final String text;
    @Nullable
    public final String channel;
    @ColumnInfo(name = "created_at")
    public final long createdAt;
    public final int priority;
    // Free text, not an enum: on the status tab "sent" and "delivered" count as sent, "failed" as
    // failed, and any other value as queued.
    @NonNull
    public final String status;
    public final int attempts;
    @Nullable
    @ColumnInfo(name = "last_error")
    public final String lastError;
    @Nullable
    @ColumnInfo(name = "sent_at")
    public final Long sentAt;
    // While fewer sms_parts rows exist than this count, the status sync writes nothing; a missing
    // job row reads as 0.
    @ColumnInfo(name = "part_count")
    public final int partCount;
    @Nullable
    @ColumnInfo(name = "delivered_at")
    public final Long deliveredAt;

    public SmsJob(long id, @NonNull String remoteId, @NonNull String recipient, @NonNull String text,
            @Nullable String channel, long createdAt, int priority, @NonNull String status, int attempts,
            @Nullable String lastError, @Nullable Long sentAt, int partCount, @Nullable Long deliveredAt) {
        this.id = id;
        this.remoteId = remoteId;
        this.recipient = recipient;
        this.text = text;
        this.channel = channel;
        this.createdAt = createdAt;
        this.priority = priority;
        this.status = status;
        this.attempts = attempts;
        this.lastError = lastError;
        this.sentAt = sentAt;
        this.partCount = partCount;
        this.deliveredAt = deliveredAt;
    }
}
