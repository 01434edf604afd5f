package unnamed;

import java.io.IOException;

/** Stand-in for gson's JSON tree type adapter; no JsonValue kinds exist here, so every value is refused. */
public final class JsonWriters {
    public static final JsonWriters INSTANCE = new JsonWriters();

    private JsonWriters() {
    }

    public static void write(JsonStreamWriter writer, JsonValue value) throws IOException {
        throw new IllegalArgumentException("Couldn't write " + value.getClass());
    }
}
