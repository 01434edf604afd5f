/*
 * Hands every write straight to the caller's builder, so the text can be read from it at any time.
 */
package unnamed;

import java.io.Writer;

/** A Writer that appends to a StringBuilder (gson's Streams.AppendableWriter). */
public final class BuilderWriter extends Writer {
    public final StringBuilder builder;

    public BuilderWriter(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void write(char[] chars, int offset, int length) {
        builder.append(chars, offset, length);
    }

    /**
     * Nothing is buffered, so flush and close have no work to do.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
