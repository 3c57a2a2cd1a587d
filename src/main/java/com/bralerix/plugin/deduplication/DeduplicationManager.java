/*
 * Chooses, among installed apps whose manifest meta-data carry the same group name, the one app
 * that does a shared job. A process-wide singleton keeps one GroupManager per group name, made on
 * first request. init must run before isCommander, which reads the stored context.
 */
package com.bralerix.plugin.deduplication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Apps that name the same group in their manifest meta-data ("dedup_group") share one job, such
 * as the idle push: only the group's commander does it.
 */
public class DeduplicationManager {

    private static final String META_DATA_GROUP = "dedup_group";

    private static DeduplicationManager sInstance;

    /**
     * The same name always returns the same GroupManager; the map is touched only inside the
     * synchronized getGroupManager.
     */
    private final Map<String, GroupManager> mGroupManagers = new HashMap<>();
    private Context mContext;

    public static synchronized DeduplicationManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeduplicationManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept, so an Activity or Service passed in is not held.
        mContext = context.getApplicationContext();
    }

    public synchronized GroupManager getGroupManager(String groupName) {
        GroupManager manager = mGroupManagers.get(groupName);
        if (manager == null) {
            manager = new GroupManager(groupName);
            mGroupManagers.put(groupName, manager);
        }
        return manager;
    }

    public class GroupManager {
        private final String mGroupName;

        GroupManager(String groupName) {
            mGroupName = groupName;
        }

        /**
         * True when this app was installed first of the installed apps of the group; on the same
         * install time the smaller package name wins.
         */
        public boolean isCommander() {
            PackageManager pm = mContext.getPackageManager();
            String commander = null;
            long commanderTime = Long.MAX_VALUE;
            for (ApplicationInfo ai : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
                Bundle metaData = ai.metaData;
                if (metaData == null || !TextUtils.equals(metaData.getString(META_DATA_GROUP), mGroupName)) {
                    continue;
                }
                long time;
                try {
                    time = pm.getPackageInfo(ai.packageName, 0).firstInstallTime;
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                // Example: apps installed at 1000 and 2000 give the lead to the 1000 one; two at
                // 1000 give it to the package name that sorts first.
                if (commander == null || time < commanderTime
                        || (time == commanderTime && ai.packageName.compareTo(commander) < 0)) {
                    commander = ai.packageName;
                    commanderTime = time;
                }
            }
            // False when no app matches, since commander stays null, and when this app lacks the
            // group name, since it is then never a candidate.
            return TextUtils.equals(commander, mContext.getPackageName());
        }
    }
}
