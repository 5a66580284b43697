/*
 * Registered as the application's activity callbacks, it keeps the last resumed activity in a weak
 * reference, plus a flag for a showing in-app. Both fields are volatile because background tasks
 * read them while the main thread writes them.
 */
package inapp.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the resumed activity, and whether an in-app is showing on it.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final ActivityTracker INSTANCE = new ActivityTracker();
    /**
     * Weak, so a finished activity can still be collected. get then returns null, the same as when
     * no activity is tracked.
     */
    private volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private volatile boolean showingInApp;

    private ActivityTracker() {
    }

    public final Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public final String getCurrentActivityName() {
        Activity activity = getCurrentActivity();
        return activity == null ? null : activity.getClass().getName();
    }

    public final void setShowingInApp(boolean showingInApp) {
        this.showingInApp = showingInApp;
    }

    /**
     * Stays true from prepareForDisplay until a dismiss or a failed build clears it, so
     * InAppTasks.show refuses any second in-app meanwhile.
     */
    public final boolean isShowBlocked() {
        return this.showingInApp;
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        // Keeps the handler's baseline, and shows the last in-app again on a recreated activity.
        ConfigurationChangeHandler.instanceProvider.getInstance().onConfigurationChanged(false);
    }

    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the tracked one, so a late pause of an old
        // activity doesn't erase a newer resumed one.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
