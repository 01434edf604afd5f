/*
 * Builds an EditTextHolder for a parent by wrapping it in a ParentSource and a FragmentStore, with
 * byte tag 8.
 */
package unnamed;

public final class AdapterFactory extends BaseFactory {
   @Override
   public final EditTextHolder create(Parent parent) {
      return new EditTextHolder(new FragmentStore(new ParentSource(parent)), (byte) 8);
   }

   public AdapterFactory(Config config) {
      super(config);
   }
}
