package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

// Stand-in for the crash-report SDK: the real one sends crash reports to an outside server; this one reports nothing and only logs the call.
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "initCrashReport(" + appId + ", " + isDebug + "): stand-in, reports nothing");
    }
}
