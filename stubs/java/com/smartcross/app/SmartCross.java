package com.smartcross.app;

import android.content.Context;

/**
 * Stand-in for the cross-promotion SDK: it keeps the context and the configuration that
 * IdlePushMsgManager posts with.
 */
public class SmartCross {

    private static Context sContext;
    private static final Config sConfig = new Config();

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static Config getConfigInstance() {
        return sConfig;
    }

    /** Only the alert icon is used here; the other settings are taken and ignored. */
    public static class Config {
        public int alertIcon;

        public Config setAlertIcon(int icon) {
            alertIcon = icon;
            return this;
        }

        public Config setMainActivityClass(Class<?> cls) {
            return this;
        }

        public Config setSplashActivityClass(Class<?> cls) {
            return this;
        }

        public Config setDebug(boolean isDebug) {
            return this;
        }
    }
}
