/*
 * Tracks activity lifecycle for WebManager. It keeps currentActivity pointing at the last resumed
 * web activity and sets foreground true only on such a resume. Every other lifecycle event resets
 * foreground to false, and destroying an activity drops the callback registered for its class.
 */
package com.vivo.unionsdk.web;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.unionsdk.WebActivityChecker;

class WebLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final WebManager manager;

    WebLifecycleCallbacks(WebManager manager) {
        this.manager = manager;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.manager.foreground = false;
    }

    public void onActivityDestroyed(Activity activity) {
        this.manager.foreground = false;
        // Cleared only when the destroyed activity is the one being tracked; destroying some other
        // activity keeps the reference.
        if (this.manager.currentActivity == activity) {
            this.manager.currentActivity = null;
        }
        if (this.manager.callbacks != null) {
            // This is the same canonical-name key that WebManager.registerCallback uses, so a
            // destroyed activity's callback stops receiving dispatchResult calls; it also removes
            // the entry for any other live instance of that class.
            this.manager.callbacks.remove(activity.getClass().getCanonicalName());
        }
    }

    public void onActivityPaused(Activity activity) {
        this.manager.foreground = false;
    }

    public void onActivityResumed(Activity activity) {
        // A non-web activity's resume changes neither field, so foreground stays false from its
        // earlier lifecycle events.
        if (WebActivityChecker.isWebActivity(activity.getClass().getCanonicalName())) {
            this.manager.currentActivity = activity;
            this.manager.foreground = true;
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        this.manager.foreground = false;
    }

    public void onActivityStarted(Activity activity) {
        this.manager.foreground = false;
    }

    public void onActivityStopped(Activity activity) {
        this.manager.foreground = false;
    }
}
