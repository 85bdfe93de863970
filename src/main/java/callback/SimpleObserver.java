package callback;

import io.reactivex.Observer;

/**
 * The request handlers' observer: a request's stream ends after its one answer, so completion
 * needs no handling.
 */
public abstract class SimpleObserver<T> implements Observer<T> {
   @Override
   public void onComplete() {
   }
}
