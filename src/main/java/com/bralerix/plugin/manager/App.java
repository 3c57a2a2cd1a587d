/*
 * Sets up the process-wide application object at startup. It stores itself as a static context,
 * creates one background worker thread, and then initializes tracking, cross-promotion, ads,
 * remote config, the lib `Config` library and deduplication in a fixed order. Static helpers read
 * manifest meta-data, return the context and post work to the worker thread. The memory callbacks
 * pass trim and low-memory signals on to Glide's in-memory cache.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.util.LOG;
import com.obtetix.lib.Config;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.deduplication.DeduplicationManager;
import com.bralerix.plugin.utils.FirebaseRemoteConfigManager;
import com.smartcross.app.SmartCross;

public class App extends MultiDexApplication {
    public static final String KEY_INSTALL_PAGE_SHOW_COUNT = "install_page_count";
    public static final String KEY_INSTALL_PAGE_CLICK_INSTALL_COUNT = "install_page_click_install_count";

    /**
     * Assigned in onCreate, so getContext() returns null for any code that runs before the
     * application object is created.
     */
    private static App mInstance;
    /**
     * Created lazily together with mHandlerThread inside the synchronized getWorkerHandler, and
     * bound to that thread's Looper.
     */
    private static Handler mWorkerHandler;
    private static HandlerThread mHandlerThread;

    private static final Application.ActivityLifecycleCallbacks ACTIVITY_LIFECYCLE_CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Reads the application's manifest meta-data entry for key and returns its toString(). The
     * result is null only when the package lookup throws NameNotFoundException.
     */
    private static String getMetaData(Context context, String key) {
        String result = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            result = ai.metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }

    /**
     * The key and the secret values from the manifest are passed to Tracker.init in onCreate.
     */
    public static String getAGENT_APPKEY(@Nullable Context context) {
        return getMetaData(context, "AGENT_APPKEY");
    }

    public static String getAGENT_SECRET(@Nullable Context context) {
        return getMetaData(context, "AGENT_SECRET");
    }

    public static String getAGENT_CHANNEL(@Nullable Context context) {
        return getMetaData(context, "AGENT_CHANNEL");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded by the initializers that follow.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before every initializer so that App.getContext() already works for code they reach,
        // such as LocalPushManager's cache helpers.
        mInstance = this;

        new LOG.Builder().setLogSwitch(false);

        // Creates the worker thread eagerly at startup instead of on the first commitInWorkThread
        // call.
        getWorkerHandler();
        Tracker.init(this, getAGENT_APPKEY(this), getAGENT_SECRET(this));
        initSmartCross();
        AdManager.getInstance().init();
        FirebaseRemoteConfigManager.getInstance().init();

        registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE_CALLBACKS);

        // Runs after AdManager.getInstance().init(), and reads ad unit ids through AdManager.
        initMontiLib();

        // 预加载资源
        ResourcesManager.getMainLockerBlurImgResId(this);

        // Deduplication is initialized last; LocalPushManager.onUserPresent later asks it whether
        // this app is the "launcher_theme" group commander.
        DeduplicationManager.getInstance().init(this);

    }


    /**
     * Initializes SmartCross with the application context, then configures its notification icon,
     * the main and splash activity classes, and debug mode off.
     */
    private void initSmartCross() {
        SmartCross.init(this.getApplicationContext());
        SmartCross.getConfigInstance()
                .setAlertIcon(R.drawable.ic_icon) //设置通知栏图标
                .setMainActivityClass(MainActivity.class)
                .setSplashActivityClass(SplashActivity.class)
                .setDebug(false);
    }

    /**
     * All Config setters run before com.obtetix.lib.App.init(this), which is the last call.
     */
    private void initMontiLib() {
        Config.setProductName("theme launcher");
        Config.setAppDefaults("com.live.wallpaper.free.background.phone.launcher.theme.cactus"
                , 1, "1.0");

        Config.setAppIconRes(R.drawable.ic_icon);
        // Each ad unit is looked up by the AdConstants.AdUnit enum ordinal used as a list index,
        // so the order of mAdmobAdUnitId must match the enum order.
        Config.setAdmobNativeIdLauncher(AdManager.getAdUnitId(AdManager.mAdmobAdUnitId.get(AdConstants.AdUnit.Ins_splash.ordinal())));

        Config.setAdmobInsDefault(AdManager.getAdUnitId(AdManager.mAdmobAdUnitId.get(AdConstants.AdUnit.Ins_splash_default.ordinal())));
        Config.setAdmobNativeIdDetailedView(AdManager.getAdUnitId(AdManager.mAdmobAdUnitId.get(AdConstants.AdUnit.Native_Detail.ordinal())));

        // Called only after every Config setter above has run.
        com.obtetix.lib.App.init(this);
    }

    public static Context getContext() {
        return mInstance;
    }

    /**
     * Synchronized so that concurrent first calls create a single HandlerThread. Runnables posted
     * to the returned handler run one at a time, in posting order, on that thread.
     */
    public static synchronized Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("Worker");
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }

    /**
     * A null runnable is ignored. Otherwise the task is queued on the shared worker thread, and a
     * new plain thread is started only if no handler comes back.
     */
    public static void commitInWorkThread(Runnable r) {
        if (r == null) return;
        Handler handler = getWorkerHandler();
        if (handler != null) {
            handler.post(r);
        } else {
            new Thread(r).start();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Lets Glide shrink its memory caches to match the trim level the system reports.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Drops Glide's whole in-memory cache when the system is low on memory.
        Glide.get(this).clearMemory();
    }

}
