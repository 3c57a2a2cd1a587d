package com.common.track;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK: no analytics server here, so each event is written to the log.
 */
public class Tracker {

    private static final String TAG = "Tracker";

    public static void init(Context context, String appKey, String secret) {
        Log.i(TAG, "init " + appKey);
    }

    public static void onEvent(Context context, String category, String action, Map<String, String> extra) {
        Log.i(TAG, category + "/" + action + " " + extra);
    }
}
