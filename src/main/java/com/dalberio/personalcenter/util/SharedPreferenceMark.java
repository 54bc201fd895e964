/*
 * Persists a single flag, hasShowCamera, in the private preferences file named mark, reached
 * through MyApplication's context; the flag reads false until it is first set.
 */
package com.dalberio.personalcenter.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalberio.personalcenter.activity.MyApplication;

/**
 * 是否已经提示过权限说明
 */
public class SharedPreferenceMark {

    private static SharedPreferences getPreferences() {
        return MyApplication.getContext().getSharedPreferences("mark", Context.MODE_PRIVATE);
    }

    public static boolean getHasShowCamera() {
        return getPreferences().getBoolean("hasShowCamera", false);
    }

    public static void setHasShowCamera(boolean hasShow) {
        // commit writes synchronously on the calling thread.
        getPreferences().edit().putBoolean("hasShowCamera", hasShow).commit();
    }
}
