package mvp;

import android.content.Context;

import com.galnetra.network.bean.ErrorBean;

import d.b.J;
import d.b.O;
import d.b.f_2;

import e.l.b.I;

import g.f.a.d_2;
import g.f.a.e_2;

import h.L;
import h.p;

import network.R;
import http.GsonProvider;

import okhttp3.ResponseBody;

/**
 * Ignores results and turns errors into a toast on the page; subclasses override the success
 * hooks.
 */
public class PageObserver<T> implements O<T>, f_2, J<T> {
   public final PageView pageView;

   @Override
   public void onComplete() {
   }

   @Override
   public void onSubscribe(@d_2 d.b.c.c_2 d) {
      I.f(d, "d");
      // The subscription joins the page's disposables so it is cleared with the page; without a
      // page or a container it is not tracked.
      PageView view = this.pageView;
      if (view != null) {
         d.b.c.b_2 disposables = view.compositeDisposable();
         if (disposables != null) {
            disposables.b(d);
         }
      }
   }

   @Override
   public void onSuccess(T result) {
   }

   @Override
   public void onError(@d_2 Throwable e) {
      I.f(e, "e");
      e.printStackTrace();
      String message = e.getMessage();
      if (e instanceof p) {
         // Prefer the message from the server's error body
         try {
            L response = ((p) e).dD();
            ResponseBody errorBody;
            String json;
            // A missing response or body leaves json null; Gson then returns null, getMessage
            // throws, and the catch keeps the exception's own message.
            if (response != null && (errorBody = response.fH()) != null) {
               json = errorBody.string();
            } else {
               json = null;
            }
            // A null message parsed from the body falls through to the generic network error text
            // below.
            message = GsonProvider.INSTANCE.getGson().fromJson(json, ErrorBean.class).getMessage();
         } catch (Throwable parseError) {
            parseError.printStackTrace();
         }
      }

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
         // With no context the message stays null, and this path throws instead of showing a
         // toast.
         if (message == null) {
            I.sF();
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

   public PageObserver(@e_2 PageView pageView) {
      this.pageView = pageView;
   }
}
