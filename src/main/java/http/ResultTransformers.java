package http;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ResultTransformers {
   private ResultTransformers() {
   }

   /**
    * The request runs on the io scheduler; its results arrive on the main thread.
    */
   public static <T> ObservableTransformer<T, T> normalSwitch() {
      return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
   }
}
