package com.alnodor.v4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started and resumed activities, so it can tell whether the app is visible and
 * whether it is in the foreground. Registered once in App.onCreate.
 */
public class LifeCycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++started;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumed;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++paused;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /** True while at least one activity of the app is started and not stopped. */
    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    /** True while at least one activity of the app is resumed and not paused. */
    public static boolean isApplicationInForeground() {
        return resumed > paused;
    }
}
