/*
 * Keeps a static list of open activities, filled by pushActivity and emptied by popActivity, so
 * exitApp and restartApp can finish them all at once. exitApp also notifies analytics before
 * killing the process.
 */
package com.selverio.covers.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序Activity栈管理
 *
 */
public class ActivityStack {

    private static final String TAG = ActivityStack.class.getSimpleName();

    /**
     * Holds activities until popActivity removes them; finishAllActivities finishes them but
     * leaves the list unchanged.
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    /**
     * 添加到栈队列中
     */
    public static void pushActivity(Activity activity) {
        // Pushing the same activity twice stores it twice, and each popActivity removes one entry.
        activities.add(activity);
        Log.d(TAG, "add:" + activity.getClass().getSimpleName());
    }

    /**
     * 从栈队列中移除
     */
    public static void popActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            Log.d(TAG, "remove:" + activity.getClass().getSimpleName());

        }
    }

    /**
     * 关闭应用程序
     */
    public static void exitApp(Context context) {
        // Analytics are notified first, since killProcess ends the process and nothing after it
        // runs.
        MobclickAgent.onKillProcess(context); // "kill"日志数据时同时调用
        finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 清除应用程序所有页面
     */
    public static void finishAllActivities() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 重启应用程序
     */
    public static void restartApp(Context context, String packageName) {
        finishAllActivities();
        // packageName must name a package with a launch activity, since the returned intent is
        // used directly.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(
                packageName);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }
}
