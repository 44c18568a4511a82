/*
 * Keeps a static stack of activities that callers register and unregister, so every registered
 * screen can be finished at once. It also reports whether the process is in the foreground, and
 * converts dp to pixels using the display density.
 */
package com.syrarel.chankelibrary.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用的 Activity 栈和运行状态
 */
public class ApplicationUtils {

    private static final Stack<Activity> activityStack = new Stack<Activity>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束 Activity，不在栈中的也可以。
     */
    public static void finish(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public static void finishAllActivities() {
        // Works on a copy, so a removeActivity call made while an activity finishes cannot break
        // iteration over the stack.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 本应用没有在前台显示的 Activity 时返回 true。
     */
    public static boolean isApplicationInBackground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills info for the calling process. Any importance other than
        // foreground counts as background, including visible and service.
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up: 5 dp at density 2.75 is 13.75, plus 0.5
        // gives 14.25, which casts to 14.
        return (int) (dpValue * scale + 0.5f);
    }
}
