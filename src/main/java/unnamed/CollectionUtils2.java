package unnamed;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class CollectionUtils2 {

    private CollectionUtils2() {
    }

    public static Set setOf(String[] items) {
        return SetsKt.setOf(items);
    }
}
