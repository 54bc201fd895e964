/*
 * Reads this app's own version code and version name from the PackageManager through
 * MyApplication's context. When the package lookup fails, the getters fall back to 0 and to an
 * empty string.
 */
package com.dalberio.personalcenter.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalberio.personalcenter.activity.MyApplication;

public class VersionCodeUtils {

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * Flag 0 asks for no extra package details; only the basic version fields are used.
     */
    private static PackageInfo getPackageInfo() {
        Context context = MyApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
