/*
 * Runs once at launch: it starts both push fetches and the push check schedule, then starts
 * MainActivity and finishes, so back never returns here.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralerix.plugin.manager.LocalPushManager;

/**
 * Launcher activity: starts the push fetch and schedule, then hands over to MainActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalPushManager pushManager = LocalPushManager.getInstance(this);
        pushManager.fetchData();
        pushManager.fetchTitle();
        pushManager.startCheckIsDefaultService(this);

        // MainActivity gets no extra here, so it opens no store page.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
