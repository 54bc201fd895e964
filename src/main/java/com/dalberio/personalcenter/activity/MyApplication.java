/*
 * Application subclass that, when the process starts, keeps static references to the application
 * context and to itself. It creates one shared ImageCache, then starts Bugly crash reporting and
 * the app's own CrashHandler.
 */
package com.dalberio.personalcenter.activity;

import android.app.Application;
import android.content.Context;

import com.dalberio.personalcenter.crash.CrashHandler;
import com.dalberio.personalcenter.util.ImageCache;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getContext and getInstance return null before that runs.
     */
    private static Context context;
    private ImageCache mImageCache;
    private static MyApplication instance;

    @Override
    public void onCreate() {
        context = getApplicationContext();
        mImageCache = new ImageCache();
        instance = this;
        //bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        CrashHandler.getInstance().init(getApplicationContext());
        super.onCreate();
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    public static Context getContext() {
        return context;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
