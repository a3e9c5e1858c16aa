/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * before that has run.
 */
package com.quaralix.xiangdaijiadr.utils;

import android.app.Application;

public class MyApp extends Application {
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }
}
