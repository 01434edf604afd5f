package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Row of the `inbound_sms` table: an SMS the phone received, queued for forwarding to the server (state 'pending',
 * then 'forwarded' or 'failed'). A received SMS is stored once: sender, its own timestamp and text are unique.
 */
@Entity(tableName = "inbound_sms", indices = {@Index(value = {"sender", "sent_at", "text"}, unique = true)})
public final class InboundSms {
    @PrimaryKey(autoGenerate = true)
    public final long id;
    @NonNull
    public final String sender;
    @NonNull
    public final String text;
    @ColumnInfo(name = "sent_at")
    public final long sentAt;
    @ColumnInfo(name = "received_at")
    public final long receivedAt;
    @NonNull
    public final String state;
    public final int attempts;
    @Nullable
    @ColumnInfo(name = "last_error")
    public final String lastError;
    @Nullable
    @ColumnInfo(name = "last_attempt_at")
    public final Long lastAttemptAt;
    @Nullable
    @ColumnInfo(name = "forwarded_at")
    public final Long forwardedAt;
    /** The `details` object of the forwarded frame, as JSON text. */
    @NonNull
    public final String details;
    /** Id of the forwarded frame that the server's ack names. */
    @Ignore
    public final String clientId;

    public InboundSms(long id, @NonNull String sender, @NonNull String text, long sentAt, long receivedAt,
            @NonNull String state, int attempts, @Nullable String lastError, @Nullable Long lastAttemptAt,
            @Nullable Long forwardedAt, @NonNull String details) {
        this.id = id;
        this.sender = sender;
        this.text = text;
        this.sentAt = sentAt;
        this.receivedAt = receivedAt;
        this.state = state;
        this.attempts = attempts;
        this.lastError = lastError;
        this.lastAttemptAt = lastAttemptAt;
        this.forwardedAt = forwardedAt;
        this.details = details;
        this.clientId = "c-" + id;
    }
}
