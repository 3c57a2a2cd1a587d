/*
 * Lazy process-wide singleton whose init starts one remote config fetch-and-activate; the call
 * returns at once, and reads see new values only after it completes.
 */
package com.bralerix.plugin.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FirebaseRemoteConfigManager {

    private static FirebaseRemoteConfigManager sInstance;

    public static synchronized FirebaseRemoteConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfigManager();
        }
        return sInstance;
    }

    /**
     * Fetches the remote values and makes them active.
     */
    public void init() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }
}
