/*
 * Keeps one shared list of open FragmentActivity screens so all of them can be closed at once:
 * screens register with add, leave with remove, and clear finishes every listed screen and then
 * empties the list.
 */
package com.briralin.salarybarcompany.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理类
 */
public class ActivityManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static ActivityManager instance = new ActivityManager();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    private List<FragmentActivity> list = new ArrayList<FragmentActivity>();

    /**
     * 添加Activity到容器中
     *
     * @param activity
     */
    public void add(FragmentActivity activity) {
        list.add(activity);
    }

    /**
     * 从容器中移除Activity
     *
     * @param activity
     */
    public void remove(Activity activity) {
        // Removes only the first matching entry; an activity that was never added is ignored.
        list.remove(activity);
    }

    /**
     * 遍历所有Activity并finish
     */
    public void clear() {
        for (FragmentActivity activity : list) {
            activity.finish();
        }
        list.clear();
    }
}
