package unnamed;

import java.io.Writer;

/** Stand-in for gson's JsonWriter: the target writer and its indent setting. */
public final class JsonStreamWriter {
    public final Writer out;
    public int indent;

    public JsonStreamWriter(Writer out) {
        this.out = out;
    }
}
