/*
 * A static stack of open activities behind one shared instance: screens add and remove themselves,
 * lookups match exact classes, and popAllActivitys closes them all.
 */
package com.selbelor.cookbook.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/** The open screens, oldest first; each BaseMain pushes itself in onCreate and pops itself in onDestroy. */
public class ActivityStack {
    private static final Stack<Activity> activityStack = new Stack<>();
    private static final ActivityStack instance = new ActivityStack();

    public static ActivityStack getScreenManager() {
        return instance;
    }

    public Activity currentActivity() {
        // lastElement throws when no screen is open.
        return activityStack.lastElement();
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** Finishes every open screen. */
    public void popAllActivitys() {
        // It loops over a copy, so a screen removing itself cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    public static boolean isContainsActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            // This is an exact class match, so a subclass of cls does not count.
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }
}
