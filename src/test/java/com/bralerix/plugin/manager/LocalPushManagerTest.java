/*
 * Drives LocalPushManager against the local content server, starting each test from new
 * singletons. The tests check the merged push list, the job's first and regular delays, which
 * theme each unlock pushes, the tap-to-store path and the group commander rule. Notifications are
 * compared as sorted titles, and install() adds packages with a given group and install time.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.bralerix.plugin.ServerTest;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.push.PushData;
import com.bralerix.plugin.service.LocalPushSchedulerScheduler;
import com.bralerix.plugin.service.LocalPushService;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetix.lib.utils.RecommendManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class LocalPushManagerTest extends ServerTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private LocalPushManager manager;

    @Before
    public void newProcess() {
        // As in a new process: the managers are made anew, which empties the push list and the cache.
        ReflectionHelpers.setStaticField(LocalPushManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RecommendManager.class, "sInstance", null);
        // The manager is made here, after both resets, so each test starts from a new one.
        manager = LocalPushManager.getInstance(app);
    }

    /** Fetches as SplashActivity does and waits until push_data holds both answers. */
    private List<PushData> fetched() {
        manager.fetchData();
        manager.fetchTitle();
        AtomicReference<List<PushData>> saved = new AtomicReference<>();
        // Four entries alone are not enough: the last one must also carry a title and a package
        // name, which shows the title answer has been merged too.
        await(() -> {
            // An empty push_data parses to null, which keeps the loop polling.
            List<PushData> list = new Gson().fromJson(SharedPreferencesUtils.getString(app, "push_data", ""),
                    new TypeToken<List<PushData>>() {}.getType());
            saved.set(list);
            return list != null && list.size() == 4 && !TextUtils.isEmpty(list.get(3).getTitle())
                    && !TextUtils.isEmpty(list.get(3).getPkgName());
        });
        return saved.get();
    }

    private List<String> notificationTitles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        // Sorted, so the assertions do not depend on the order in which notifications were posted.
        Collections.sort(titles);
        return titles;
    }

    private void install(String pkgName, String group, long firstInstallTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        info.firstInstallTime = firstInstallTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkgName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("dedup_group", group);
        // Gives the added package dedup_group meta-data for DeduplicationManager to read; a null
        // group keeps it out of every group.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    @Config(qualifiers = "fr")
    public void fetchMergesThemesWithTitlesInDeviceLanguageElseEnglish() {
        List<PushData> pushes = fetched();
        PushData ocean = pushes.get(1);
        assertEquals(Arrays.asList("Océan", "Bleu profond", "t_ocean", "http://localhost:8766/img/ocean_banner.png",
                        "http://localhost:8766/img/ocean_icon.png", "com.theme.ocean"),
                Arrays.asList(ocean.getTitle(), ocean.getSubTitle(), ocean.getPkgItemKey(), ocean.getBanner(),
                        ocean.getIcon(), ocean.getPkgName()));
        // Forest's title falls back to English while its subtitle is French, so the fallback
        // applies to each field on its own.
        assertEquals("Forest", pushes.get(2).getTitle());
        assertEquals("Feuilles vertes", pushes.get(2).getSubTitle());
        // The server records each request path with its query.
        assertTrue(server.requests.contains("/pre-categories/resources?categoryKey=ozfA2ZSe20"));
    }

    @Test
    public void checkWaits60sBeforeFirstPushThen12hAndTheJobPushes() {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        manager.startCheckIsDefaultService(app);
        JobInfo job = scheduler.getPendingJob(LocalPushManager.JOB_ID_LOCAL_PUSH);
        assertEquals(LocalPushSchedulerScheduler.class.getName(), job.getService().getClassName());
        assertEquals(LocalPushManager.PUSH_TIME_FIRST_GAP, job.getMinLatencyMillis());

        fetched();
        // Running the job by hand posts the first theme and reschedules with the regular gap,
        // which replaces the pending job of the same id.
        Robolectric.setupService(LocalPushSchedulerScheduler.class).onStartJob(null);
        assertEquals(Collections.singletonList("Ocean"), notificationTitles());
        assertEquals(LocalPushManager.PUSH_TIME_GAP,
                scheduler.getPendingJob(LocalPushManager.JOB_ID_LOCAL_PUSH).getMinLatencyMillis());
    }

    @Test
    public void userPresentPushesNextThemeNotOwnNorInstalledOncePer12hAndTapOpensStore() {
        fetched();
        // The first push is normally Ocean; with Ocean installed, the push moves on to Forest.
        install("com.theme.ocean", null, 0);
        manager.onUserPresent(app);
        assertEquals(Collections.singletonList("Forest"), notificationTitles());
        // The show event is logged under the Tracker tag, with the pushed package as theme_name.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(log -> log.msg.equals("push_notification/show {theme_name=com.theme.forest}")));

        Notification push = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent tap = shadowOf(push.contentIntent).getSavedIntent();
        // The tap carries the item key and the package joined by the splitter, which MainActivity
        // splits back apart.
        assertEquals("t_forest#!#com.theme.forest",
                tap.getStringExtra(LocalPushManager.INTENT_KEY_THEME_PKG_ITEM_KEY_TO_LAUNCH));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.theme.forest"), store.getData());

        // A second unlock right away posts nothing, since the last push is too recent.
        manager.onUserPresent(app);
        assertEquals(1, notificationTitles().size());

        // Setting the last push time back by PUSH_TIME_GAP plus one millisecond makes the next
        // unlock eligible; it pushes Neon, the entry after Forest.
        SharedPreferencesUtils.setLong(app, LocalPushManager.SP_KEY_LAST_PUSH_TIME,
                System.currentTimeMillis() - LocalPushManager.PUSH_TIME_GAP - 1);
        manager.onUserPresent(app);
        assertEquals(Arrays.asList("Forest", "Neon"), notificationTitles());
    }

    @Test
    public void pushWrapsToListStartWhenAllLaterThemesAreInstalled() {
        fetched();
        // Index 2 is Forest; Neon after it is installed and the list ends, so the search wraps to
        // the start and lands on Ocean.
        SharedPreferencesUtils.setInt(app, "last_push_idx", 2);
        install("com.theme.neon", null, 0);
        manager.onUserPresent(app);
        assertEquals(Collections.singletonList("Ocean"), notificationTitles());
    }

    @Test
    public void noPushWhenAnotherAppOfTheGroupWasInstalledFirst() {
        fetched();
        // This app is given install time 2000 and com.zz.theme, in the same group, 1000, so the
        // other app is commander and this one stays silent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 2000;
        install("com.zz.theme", "launcher_theme", 1000);
        manager.onUserPresent(app);
        assertEquals(0, notificationTitles().size());
    }

    @Test
    public void localPushServicePushesOnUserPresent() {
        fetched();
        // setupService runs onCreate, which registers the unlock receiver.
        Robolectric.setupService(LocalPushService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idling the main looper delivers the broadcast to the receiver before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Ocean"), notificationTitles());
    }
}
