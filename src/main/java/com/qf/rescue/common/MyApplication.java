/*
 * Sets a static handle to the Application in onCreate and keeps a list of the activities that
 * register through addActivity. exit finishes each listed activity that is still open and then
 * empties the list, while the process keeps running.
 */
package com.qf.rescue.common;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，记录打开过的页面，exit() 时一并关闭（进程继续运行）。
 */
public class MyApplication extends Application {

    /**
     * This is null until onCreate runs, so getInstance returns null if it is called before the
     * application has been created.
     */
    private static MyApplication instance;
    /**
     * Only exit empties this list, so an activity that finishes on its own stays listed until the
     * next exit.
     */
    private List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有记录的、尚未关闭的页面
     */
    public void exit() {
        for (Activity activity : activityList) {
            // Activities that are already finishing are skipped, so finish is called at most once
            // per pass.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
