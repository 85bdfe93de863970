package mvp;

import android.content.Context;

import g.f.a.d_2;

/**
 * The page that PageObserver adds subscriptions to and shows error toasts on.
 */
public interface PageView {
   @d_2
   d.b.c.b_2 compositeDisposable();

   void showToast(@d_2 String message);

   @d_2
   Context getCurContext();
}
