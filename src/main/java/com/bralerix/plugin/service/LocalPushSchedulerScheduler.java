package com.bralerix.plugin.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.bralerix.plugin.manager.LocalPushManager;

/**
 * The push check job (API 24 and later): offers the idle push, then schedules the next check.
 */
public class LocalPushSchedulerScheduler extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        LocalPushManager pushManager = LocalPushManager.getInstance(this);
        pushManager.onUserPresent(this);
        pushManager.startCheckIsDefaultService(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
