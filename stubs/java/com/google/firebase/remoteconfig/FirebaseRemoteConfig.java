package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config: there is no Firebase server here, so nothing is fetched
 * and nothing becomes active.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void fetchAndActivate() {
    }
}
