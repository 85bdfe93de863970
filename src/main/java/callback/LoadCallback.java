/*
 * Contract for reporting one load: its data on success, a loading state, a failure message, an
 * exception, or a need to log in.
 */
package callback;

public interface LoadCallback<T> {
   void loadSuccess(T data);

   void showLoading();

   void loadFail(String message);

   void loadException(Throwable throwable);

   void login();
}
