/*
 * Page-side hooks that PageObserver needs: a place to register subscriptions, a way to show a
 * toast, and a Context.
 */
package mvp;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;

import org.jetbrains.annotations.NotNull;

public interface PageView {
   @NotNull
   CompositeDisposable compositeDisposable();

   void showToast(@NotNull String message);

   @NotNull
   Context getCurContext();
}
