/*
 * Receives a statically registered broadcast, reads its "info" string extra and logs a fixed
 * message each time one arrives.
 */
package com.dalberio.personalcenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

//静态广播的获取
public class StaticReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String info = intent.getStringExtra("info");

        Log.i("---", "onReceive");

    }

}
