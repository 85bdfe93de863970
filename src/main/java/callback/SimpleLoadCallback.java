package callback;

/**
 * Makes login a no-op, so subclasses only handle the load outcomes.
 */
public abstract class SimpleLoadCallback<Any> implements LoadCallback<Any> {
   @Override
   public void login() {
   }
}
