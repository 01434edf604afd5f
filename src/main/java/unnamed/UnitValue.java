package unnamed;

import kotlin.Unit;

/** Holds kotlin.Unit's instance. */
public final class UnitValue {

    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}
