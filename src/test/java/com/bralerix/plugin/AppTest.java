/*
 * Robolectric tests of app start-up against ServerTest's local content server. The application's
 * init chain fills both App context holders, Config and the ad unit list. Launching SplashActivity
 * starts MainActivity, finishes itself, schedules the push job and saves the fetched push data.
 * Other tests cover the manifest agent keys, the ordered single-thread worker, and clearing the
 * bitmap pool under memory pressure.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;

import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.LocalPushManager;
import com.bralerix.plugin.manager.ResourcesManager;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.obtetix.lib.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppTest extends ServerTest {

    @Test
    public void startRunsAppChainThenSplashFetchesSchedulesAndOpensMain() {
        // Robolectric creates the manifest's Application before the test, so its onCreate has
        // already run.
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getContext());
        assertSame(app, com.obtetix.lib.App.getContext());
        assertEquals("theme launcher", Config.sProductName);
        assertEquals("com.live.wallpaper.free.background.phone.launcher.theme.cactus", Config.sAppPkgName);
        assertEquals(R.drawable.ic_icon, Config.sAppIconRes);
        // One entry per AdConstants.AdUnit, as AdManager.init reads them.
        assertEquals(3, AdManager.mAdmobAdUnitId.size());
        assertEquals("ca-app-pub-3940256099942544/1033173712", Config.sAdmobNativeIdLauncher);
        assertEquals("ca-app-pub-3940256099942544/1033173712", Config.sAdmobInsDefault);
        assertEquals("ca-app-pub-3940256099942544/2247696110", Config.sAdmobNativeIdDetailedView);
        // The lookup by name must find the same id as the generated R constant.
        assertEquals(R.drawable.main_locker_blur, ResourcesManager.getMainLockerBlurImgResId(app));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity pops the intent SplashActivity started, so it can be read only
        // once.
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The job is pending right after onCreate, so startCheckIsDefaultService schedules it
        // before returning.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(LocalPushManager.JOB_ID_LOCAL_PUSH));
        // The fetch answers asynchronously, so this polls until push_data names a theme from the
        // server's list.
        await(() -> SharedPreferencesUtils.getString(app, "push_data", "").contains("com.theme.neon"));
    }

    @Test
    public void agentKeysComeFromManifest() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals("agent-appkey-placeholder", App.getAGENT_APPKEY(app));
        assertEquals("agent-secret-placeholder", App.getAGENT_SECRET(app));
        assertEquals("agent-channel-placeholder", App.getAGENT_CHANNEL(app));
    }

    @Test
    public void workerRunsTasksInOrderOnOneThreadAndDropsNull() throws Exception {
        List<String> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // Null is dropped without breaking the queue, and the tasks after it must still run.
        App.commitInWorkThread(null);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            // Each task records its thread name plus its index, so the expected list proves both
            // the order and the single thread named Worker.
            App.commitInWorkThread(() -> ran.add(Thread.currentThread().getName() + n));
        }
        // Queued last, this counts down only after the three tasks before it have run.
        App.commitInWorkThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("Worker0", "Worker1", "Worker2"), ran);
    }

    @Test
    public void memoryPressureEmptiesGlideBitmapPool() {
        App app = (App) RuntimeEnvironment.getApplication();
        BitmapPool pool = Glide.get(app).getBitmapPool();

        // A pooled 10x10 bitmap must be gone after each memory callback, so get returns null.
        pool.put(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertNull(pool.get(10, 10, Bitmap.Config.ARGB_8888));

        pool.put(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        app.onLowMemory();
        assertNull(pool.get(10, 10, Bitmap.Config.ARGB_8888));
    }
}
