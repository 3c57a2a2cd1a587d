package com.obtetix.lib;

import android.content.Context;

/**
 * The library's hold on the application context.
 */
public class App {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
