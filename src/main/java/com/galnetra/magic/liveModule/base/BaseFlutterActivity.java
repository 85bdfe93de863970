package com.galnetra.magic.liveModule.base;

import android.content.Context;
import android.widget.Toast;

import io.flutter.embedding.android.FlutterActivity;
import io.reactivex.disposables.CompositeDisposable;
import mvp.PageView;

/**
 * A Flutter screen as a page for PageObserver: its requests end with the screen, its errors show as
 * toasts.
 */
public class BaseFlutterActivity extends FlutterActivity implements PageView {
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public CompositeDisposable compositeDisposable() {
        return disposables;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getCurContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
