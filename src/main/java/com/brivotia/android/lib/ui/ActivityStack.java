/*
 * Process-wide registry of live activities. BaseActivity pushes itself in onCreate and removes
 * itself in onDestroy.
 */
package com.brivotia.android.lib.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存活的页面，栈顶是最后创建的页面
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    void push(Activity activity) {
        activities.add(activity);
    }

    void remove(Activity activity) {
        activities.remove(activity);
    }

    public Activity getTopActivity() {
        // A finishing activity stays on top until its onDestroy removes it. Returns null when
        // nothing is registered.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAll() {
        // Iterates over a copy, so removals made while activities finish cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
