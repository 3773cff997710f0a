/*
 * Keeps the application object in a static field at start-up, then initialises MetaX with it
 * before any activity is created.
 */
package com.meta.h5game;

import android.app.Application;
import android.content.Context;

import com.meta.metaxsdk.MetaX;

public class H5GameApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        MetaX.INSTANCE.init(this);
    }
}
