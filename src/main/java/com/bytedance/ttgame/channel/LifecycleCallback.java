package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the game's activities; knows whether the game's main activity is alive.
 */
public class LifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private String mainActivityName;
    private int mainActivityCount;

    public void setMainActivity(String mainActivityCanonicalName) {
        this.mainActivityName = mainActivityCanonicalName;
    }

    private boolean isMain(Activity activity) {
        return mainActivityName != null && mainActivityName.equals(activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isMain(activity)) {
            mainActivityCount++;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isMain(activity)) {
            mainActivityCount--;
        }
    }
}
