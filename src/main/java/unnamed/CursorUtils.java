/*
 * Works both as a DiffUtil item callback and as a set of static helpers. As a callback, two items
 * are the same item when the keyOf function given at construction returns equal keys, and their
 * contents match when the items' own equals says so. The static helpers pass exception reporting
 * to kotlinx and table flows to FlowSupport, and turn a Severity into a pair of resolved colours.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.room.RoomDatabase;
import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;
import al.maxtravel.smsgateway.R;

import android.content.Context;

import androidx.core.content.ContextCompat;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.flow.Flow;

import java.util.Objects;

/**
 * Static helpers. As an instance: the list adapters' DiffUtil.ItemCallback,
 * where items with the same key are the same item and equal items have the same contents.
 */
public class CursorUtils extends DiffUtil.ItemCallback<Object> {
    private final Function1<Object, Object> keyOf;

    public CursorUtils(Function1<Object, Object> keyOf) {
        this.keyOf = keyOf;
    }

    public boolean itemsSame(Object oldItem, Object newItem) {
        // Objects.equals accepts null keys, so two items whose keys are both null count as the
        // same item.
        return Objects.equals(keyOf.invoke(oldItem), keyOf.invoke(newItem));
    }

    public boolean contentsSame(Object oldItem, Object newItem) {
        // Depends on the item type's equals; with plain identity equality, every new instance
        // counts as changed contents.
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        return itemsSame(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        return contentsSame(oldItem, newItem);
    }

    /** kotlinx handleCoroutineException. */
    public static void reportException(ErrorContext context, Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }

    /** ≡ FlowSupport.createFlow (Room's table-observing flow). */
    public static Flow<Object> tableFlow(RoomDatabase database, String[] tableNames, Function1<? super SQLiteConnection, ?> query) {
        // The cast only changes the query function's declared type for FlowSupport; the function
        // object itself is passed on as it is.
        return FlowSupport.createFlow(database, tableNames, (Function1<SQLiteConnection, Object>) query);
    }

    /** A severity's container colour and the colour drawn on it. */
    public static StatusColors statusColors(Context context, Severity severity) {
        // The switch covers all five Severity constants. Index 0 holds the container colour and
        // index 1 the colour drawn on it; a null severity throws here.
        int[] colors = switch (severity) {
            case SUCCESS -> new int[] {R.color.severity_success_container, R.color.severity_on_success_container};
            case INFO -> new int[] {R.color.severity_info_container, R.color.severity_on_info_container};
            case WARNING -> new int[] {R.color.severity_warning_container, R.color.severity_on_warning_container};
            case ERROR -> new int[] {R.color.severity_error_container, R.color.severity_on_error_container};
            case NEUTRAL -> new int[] {R.color.severity_neutral_container, R.color.severity_on_neutral_container};
        };
        // Each resource id is resolved through the given context when this is called; for example,
        // WARNING gives the warning container colour and the on-warning colour.
        return new StatusColors(ContextCompat.getColor(context, colors[0]), ContextCompat.getColor(context, colors[1]));
    }
}
