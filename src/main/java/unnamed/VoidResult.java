package unnamed;

import kotlin.Unit;

/** Holds kotlin.Unit's instance. */
public final class VoidResult {

    public static final Unit INSTANCE = Unit.INSTANCE;

    private VoidResult() {
    }
}
