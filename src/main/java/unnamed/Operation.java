package unnamed;

import kotlin.jvm.functions.Function1;

/** kotlin Function1 under the two method names its implementations use (invoke and execute); each calls the other. */
public interface Operation extends Function1<Object, Object> {
    @Override
    default Object invoke(Object argument) {
        return execute(argument);
    }

    default Object execute(Object argument) {
        return invoke(argument);
    }
}
