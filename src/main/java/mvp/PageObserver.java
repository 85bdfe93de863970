/*
 * A single observer for Observable, Completable and Single streams that ties each subscription to
 * a PageView. Each Disposable is added to the page's CompositeDisposable so the page can cancel
 * the work later. The success callbacks are empty, so a subclass handles results. onError turns
 * any failure into a toast, preferring the server's message and then the throwable's own.
 */
package mvp;

import android.content.Context;

import com.galnetra.network.bean.ErrorBean;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.HttpException;
import retrofit2.Response;

import network.R;
import http.GsonProvider;

import okhttp3.ResponseBody;

public class PageObserver<T> implements Observer<T>, CompletableObserver, SingleObserver<T> {
   /**
    * May be null; in that case subscriptions are not tracked and errors are only printed.
    */
   public final PageView pageView;

   @Override
   public void onComplete() {
   }

   @Override
   public void onSubscribe(@NotNull Disposable d) {
      Intrinsics.checkParameterIsNotNull(d, "d");
      PageView view = this.pageView;
      if (view != null) {
         CompositeDisposable disposables = view.compositeDisposable();
         if (disposables != null) {
            disposables.add(d);
         }
      }
   }

   @Override
   public void onSuccess(T result) {
   }

   @Override
   public void onError(@NotNull Throwable e) {
      Intrinsics.checkParameterIsNotNull(e, "e");
      e.printStackTrace();
      String message = e.getMessage();
      if (e instanceof HttpException) {
         // Prefer the message from the server's error body
         try {
            Response<?> response = ((HttpException) e).response();
            ResponseBody errorBody;
            String json;
            if (response != null && (errorBody = response.errorBody()) != null) {
               // string() consumes the body, so the error body can be read only once.
               json = errorBody.string();
            } else {
               json = null;
            }
            // If the body is null, Gson returns null and getMessage throws. The catch then keeps
            // the throwable's own message. A parsed ErrorBean whose message is null leaves message
            // null for the fallback below.
            message = GsonProvider.INSTANCE.getGson().fromJson(json, ErrorBean.class).getMessage();
         } catch (Throwable parseError) {
            parseError.printStackTrace();
         }
      }

      // Falls back to the net_error string resource when neither the server nor the throwable gave
      // any text.
      if (message == null) {
         PageView view = this.pageView;
         if (view != null) {
            Context context = view.getCurContext();
            if (context != null) {
               message = context.getString(R.string.net_error);
            } else {
               message = null;
            }
         } else {
            message = null;
         }
      }

      PageView target = this.pageView;
      if (target != null) {
         // message can only still be null here if getCurContext returned null, which throws a
         // NullPointerException.
         if (message == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         target.showToast(message);
      }
   }

   @Override
   public void onNext(T value) {
   }

   public boolean loading() {
      return true;
   }

   public PageObserver(@Nullable PageView pageView) {
      this.pageView = pageView;
   }
}
