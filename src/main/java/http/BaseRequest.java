package http;

import java.lang.reflect.ParameterizedType;

/**
 * Base of the request classes: T is the Retrofit service interface a subclass names, as in
 * {@code LiveRequestInteraction extends BaseRequest<LiveApi>}.
 */
public abstract class BaseRequest<T> {
   /**
    * The service proxy, on a Retrofit built now, so it follows the current environment.
    */
   @SuppressWarnings("unchecked")
   public T request() {
      Class<T> service = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
      return ApiClient.INSTANCE.createRetrofit().create(service);
   }
}
