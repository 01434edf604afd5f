package unnamed;

import java.util.Arrays;
import java.util.List;

/** Array to List (kotlin listOf / asList). */
public final class ListUtils {
    private ListUtils() {
    }

    public static List<Object> listOf(Object[] items) {
        return Arrays.asList(items);
    }

    public static List<Object> asList(Object[] items) {
        return listOf(items);
    }
}
