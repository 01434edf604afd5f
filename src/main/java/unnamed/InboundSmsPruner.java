/*
 * Deletes the rows of inbound_sms whose state is not 'pending', except for the newest ones by id,
 * keeping as many as the stored count. Pending rows are never deleted. For example, a keep count
 * of 100 with 150 non-pending rows deletes the 50 with the lowest ids.
 */
package unnamed;

import kotlin.Unit;

public final class InboundSmsPruner implements Operation {
   public final short keepCount;

   public InboundSmsPruner(int keepCount) {
      // The count is narrowed to a short, so values above 32767 wrap.
      this.keepCount = (short) keepCount;
   }

   @Override
   public final Object execute(Object database) {
      try {
         short keep = this.keepCount;
         SqlDatabase db = (SqlDatabase) database;
         SqlCursor statement = db.compileStatement("DELETE FROM inbound_sms WHERE state != 'pending' AND id NOT IN (SELECT id FROM inbound_sms WHERE state != 'pending' ORDER BY id DESC LIMIT ?)");
         long limit = keep;
         try {
            statement.bindLong(1, limit);
            statement.execute();
         } finally {
            // The statement is closed in finally, so it is released even if execution throws.
            statement.close();
         }

         return Unit.INSTANCE;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
