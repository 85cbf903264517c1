/*
 * Keeps the running Application in a static field from onCreate on, so static code elsewhere can
 * reach its context.
 */
package com.calrarel.poyiqi;

import android.app.Application;
import android.content.Context;

public class VApp extends Application {

    private static VApp app;

    public static VApp getApp() {
        return app;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
