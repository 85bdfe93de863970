/*
 * Abstract base for LoadCallback that makes login a no-op and leaves the other four methods to
 * subclasses.
 */
package callback;

public abstract class SimpleLoadCallback<T> implements LoadCallback<T> {
   @Override
   public void login() {
   }
}
