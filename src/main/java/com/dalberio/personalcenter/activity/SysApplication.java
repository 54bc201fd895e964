/*
 * Keeps one lazily created instance holding every activity that registered through addActivity, so
 * exit can finish them all at once.
 */
package com.dalberio.personalcenter.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面,exit()时全部关闭
 */
public class SysApplication {
    private static SysApplication instance;
    private List<Activity> activities = new ArrayList<>();

    public static SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Entries leave the list only here, after each activity has been told to finish.
        activities.clear();
    }
}
