/*
 * Registers an unlock receiver in onCreate and drops it in onDestroy, so unlocks reach
 * LocalPushManager.onUserPresent only while the service runs; it offers no binding.
 */
package com.bralerix.plugin.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bralerix.plugin.manager.LocalPushManager;

/**
 * The push check before API 24: each unlock of the device offers the idle push.
 */
public class LocalPushService extends Service {

    /**
     * The same instance is registered and unregistered, which unregisterReceiver requires.
     */
    private final BroadcastReceiver mUserPresentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalPushManager.getInstance(context).onUserPresent(context);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mUserPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mUserPresentReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null: the service is started only, never bound.
        return null;
    }
}
