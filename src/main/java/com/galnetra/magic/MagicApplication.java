/*
 * Stores the application in AppContextHolder as the process starts, before any activity is
 * created.
 */
package com.galnetra.magic;

import android.app.Application;

import app.runtime.AppContextHolder;

public class MagicApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.Companion.attach(this);
    }
}
