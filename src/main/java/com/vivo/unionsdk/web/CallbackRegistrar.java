/*
 * Adds an account callback to the set that SdkManager keeps for the given activity's class when
 * this task runs, creating the map and the set on first use.
 */
package com.vivo.unionsdk.web;

import android.app.Activity;

import com.vivo.unionsdk.callback.AccountCallback;

import java.util.HashMap;
import java.util.HashSet;

class CallbackRegistrar implements Runnable {

    final SdkManager manager;
    final Activity activity;
    final AccountCallback callback;

    CallbackRegistrar(SdkManager manager, Activity activity, AccountCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    public void run() {
        // The shared map is created lazily here, so this task works even if no callback was
        // registered before.
        if (this.manager.activityCallbacks == null) {
            this.manager.activityCallbacks = new HashMap<>();
        }

        // The key is the activity's canonical class name, so every instance of one activity class
        // shares one set; an anonymous or local class has a null canonical name, which HashMap
        // accepts as a key.
        HashSet<AccountCallback> callbackSet = this.manager.activityCallbacks.get(this.activity.getClass().getCanonicalName());
        if (callbackSet == null) {
            callbackSet = new HashSet<>();
            this.manager.activityCallbacks.put(this.activity.getClass().getCanonicalName(), callbackSet);
        }

        // Being a set, adding the same callback twice keeps a single entry.
        callbackSet.add(this.callback);
    }
}
