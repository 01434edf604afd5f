/*
 * Base for JSON values: toString serializes the value through JsonWriters into a string builder
 * with indent set to 1. asString throws UnsupportedOperationException naming the concrete class
 * unless a subclass overrides it.
 */
package unnamed;

import java.io.IOException;

public abstract class JsonValue {
   @Override
   public final String toString() {
      try {
         StringBuilder builder = new StringBuilder();
         JsonStreamWriter writer = new JsonStreamWriter(new BuilderWriter(builder));
         writer.indent = 1;
         JsonWriters.INSTANCE.getClass();
         JsonWriters.write(writer, this);
         return builder.toString();
      } catch (IOException e) {
         // The writer targets an in-memory builder, so an IOException is reported as an
         // AssertionError.
         throw new AssertionError(e);
      }
   }

   public String asString() {
      throw new UnsupportedOperationException(this.getClass().getSimpleName());
   }
}
