package com.pribevan.mvp.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of live screens; BaseActivity adds itself when created and removes itself when
 * destroyed, so the top is the current activity.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.remove(activity);
        activities.push(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }
}
