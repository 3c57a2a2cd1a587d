/*
 * Builds and schedules the local theme push notification. Theme entries come from two server
 * requests: a recommend list carrying package, key, icon and banner, and a title list carrying
 * localized title and subtitle JSON. They are merged by list position into one shared static list,
 * which is cached as Gson JSON in shared preferences. When the user becomes present and this app
 * is the commander of the "launcher_theme" deduplication group, at most one push per PUSH_TIME_GAP
 * is queued with IdlePushMsgManager, and its callback picks the next uninstalled theme in
 * round-robin order. startCheckIsDefaultService schedules a persisted job on API 24+ and starts
 * LocalPushService on older versions.
 */
package com.bralerix.plugin.manager;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Title;
import com.obtetix.lib.kika.model.TitleList;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.utils.RecommendManager;
import com.obtetix.util.PackageUtils;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.deduplication.DeduplicationManager;
import com.bralerix.plugin.push.PushData;
import com.bralerix.plugin.service.LocalPushSchedulerScheduler;
import com.bralerix.plugin.service.LocalPushService;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.smartcross.app.pushmsg.IdlePushMsgManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Response;

public class LocalPushManager {

    private static final String EMPTY_STRING = "";
    private static final String DEFAULT_LANGUAGE_LOCALE = "en";
    /**
     * Preference key holding the Gson JSON of IDLE_PUSH_LIST, written by saveCacheData and read by
     * loadCachedData.
     */
    private static final String SP_KEY_PUSH_DATA = "push_data";
    /**
     * Index of the last pushed entry; -1 (also the default) makes the next search start at index
     * 0.
     */
    private static final String SP_KEY_LAST_PUSH_IDX = "last_push_idx";
    /**
     * Time in milliseconds when the last push was queued; 0 means never. It is read by
     * onUserPresent and by startCheckIsDefaultService.
     */
    public static final String SP_KEY_LAST_PUSH_TIME = "last_push_time";

    /**
     * JobScheduler job id; scheduling again with the same id replaces the pending job.
     */
    public static final int JOB_ID_LOCAL_PUSH = 1;

    private static final String KEY = "ozfA2ZSe20";
    private static final String TITLE_LAUNCHER = "1";

    private static LocalPushManager sInstance = null;
    /**
     * Shared across all calls and guarded by synchronizing on the list itself. Index i holds the
     * merged data from element i of both server responses.
     */
    private static final List<PushData> IDLE_PUSH_LIST = new ArrayList<>(0);

    /**
     * Delay of the first job when no push has ever been queued.
     */
    public static final long PUSH_TIME_FIRST_GAP = TimeUnit.SECONDS.toMillis(60);
    /**
     * Minimum time between queued pushes, and also the job delay once a push has happened.
     */
    public static final long PUSH_TIME_GAP = TimeUnit.HOURS.toMillis(12);
    /**
     * Clears the static list once, when the singleton is first created; the context argument is
     * not used.
     */
    private LocalPushManager(@NonNull Context context) {
        IDLE_PUSH_LIST.clear();
    }

    public static synchronized LocalPushManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new LocalPushManager(context);
        }
        return sInstance;
    }

    /**
     * Returns midnight of the same calendar day in the default time zone; for example, 15:30:20 on
     * a day becomes 00:00:00 of that day.
     */
    private long getStartOfDayTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        return c.getTimeInMillis();
    }

    public void onUserPresent(@NonNull final Context context) {
        // Returns unless DeduplicationManager reports this app as the commander of the
        // "launcher_theme" group.
        if (!DeduplicationManager.getInstance().getGroupManager("launcher_theme").isCommander()) {
            return;
        }

        final long curTime = System.currentTimeMillis();
        final long lastTime = SharedPreferencesUtils.getLong(context, SP_KEY_LAST_PUSH_TIME, 0L);
        // For example, with a 12 h gap, lastTime 0 queues a push, lastTime 13 h ago queues a push,
        // and lastTime 5 h ago does nothing.
        if (lastTime <= 0L || curTime - lastTime > PUSH_TIME_GAP) {
            // The id is the low 32 bits of the current time. The callback compares against it to
            // recognize its own item.
            final int pushId = (int) curTime;
            // The time is stored before the item is built, so a push attempt counts against the
            // gap even if no theme is found later.
            SharedPreferencesUtils.setLong(context, SP_KEY_LAST_PUSH_TIME, curTime);
            IdlePushMsgManager.init();
            IdlePushMsgManager.setGetItemCallback(new IdlePushMsgManager.OnGetItemListener() {
                @Override
                public IdlePushMsgManager.ItemData onGetItem(int id) {
                    PushData pushData;
                    // Ids from earlier registrations get empty data instead of a theme.
                    if (id != pushId) {
                        pushData = invalidPushData();
                    } else {
                        pushData = getNextPushTheme();
                    }

                    // The "show" event is sent only for real data; invalidPushData has a null
                    // title and is not tracked.
                    if (!TextUtils.isEmpty(pushData.getTitle())) {
                        Tracker.Extra extra = new Tracker.Extra();
                        String pkg = pushData.getPkgName();
                        if (!TextUtils.isEmpty(pkg)) {
                            extra.put("theme_name", pkg);
                        }

                        com.common.track.Tracker.onEvent(App.getContext(), "push_notification",
                                "show", extra);
                    }

                    IdlePushMsgManager.ItemData itemData = new IdlePushMsgManager.ItemData(
                            pushData.getTitle(), pushData.getSubTitle(), pushData.getIcon(),
                            pushData.getBanner());
                    itemData.activityToLaunch = MainActivity.class.getName();
                    itemData.activityIntentExtraKey = INTENT_KEY_THEME_PKG_ITEM_KEY_TO_LAUNCH;
                    // Packs both values into one extra, for example "k1#!#com.a.theme". With
                    // invalid data the concatenation gives "null#!#null".
                    itemData.activityIntentExtraValue =
                            pushData.getPkgItemKey() + INTENT_KEY_SPLITTER + pushData.getPkgName();

                    return itemData;
                }
            });
            // The callback is registered before the item is added, so the library can call
            // onGetItem with pushId.
            IdlePushMsgManager.addItem(pushId, 0);
            IdlePushMsgManager.update();
            IdlePushMsgManager.check();
        }
    }

    public static final String INTENT_KEY_THEME_PKG_ITEM_KEY_TO_LAUNCH = "THEME_PKG_ITEM_KEY_TO_LAUNCH";
    public static final String INTENT_KEY_SPLITTER = "#!#";

    /**
     * Round-robin pick. It starts after the last pushed index, wraps to the list start, and takes
     * the first entry whose package is non-empty, is not this app, and is not installed.
     */
    @NonNull
    private static PushData getNextPushTheme() {

        // Returns the empty placeholder if the application object has not been created yet.
        Context context = App.getContext();
        if (context == null) return invalidPushData();

        final String localPkgName = context.getPackageName();

        // With the default -1, the search starts at index 0.
        final int lastIdx = SharedPreferencesUtils.getInt(context, SP_KEY_LAST_PUSH_IDX, -1);
        int nextIdx = lastIdx + 1;
        PushData nextPush = null;

        synchronized (IDLE_PUSH_LIST) {
            // After a process restart the list is empty, so it is refilled from the preference
            // cache before picking.
            if (IDLE_PUSH_LIST.size() == 0) {
                @Nullable final List<PushData> cachedPushDataList = loadCachedData();
                if (cachedPushDataList != null && cachedPushDataList.size() > 0) {
                    IDLE_PUSH_LIST.clear();
                    IDLE_PUSH_LIST.addAll(cachedPushDataList);
                }
            }

            final int size = IDLE_PUSH_LIST.size();
            // Guards against a stored index beyond a list that has since shrunk; such an index
            // restarts the search at 0.
            if (nextIdx < 0 || nextIdx >= size) {
                nextIdx = 0;
            }

            // first not-installed theme of another package, starting after the last pushed one and wrapping
            for (int n = 0; n < size; ++n) {
                // For example, with size 5 and lastIdx 3, nextIdx is 4 and the loop checks indices
                // 4, 0, 1, 2, 3.
                final int i = (nextIdx + n) % size;
                PushData pushData = IDLE_PUSH_LIST.get(i);
                if (pushData == null) continue;
                String pkgName = pushData.getPkgName();
                if (!TextUtils.isEmpty(pkgName) && !TextUtils.equals(pkgName, localPkgName) &&
                        !PackageUtils.isPackageInstalled(context, pkgName)) {
                    nextPush = pushData;
                    nextIdx = i;
                    break;
                }
            }
        }

        PushData data;
        if (nextPush == null) {
            data = invalidPushData();
            // When nothing qualifies, the index is reset to -1 so the next search starts from the
            // beginning.
            SharedPreferencesUtils.setInt(context, SP_KEY_LAST_PUSH_IDX, -1);
        } else {
            data = nextPush;
            SharedPreferencesUtils.setInt(context, SP_KEY_LAST_PUSH_IDX, nextIdx);
        }

        return data;
    }

    @NonNull
    private static PushData invalidPushData() {
        // All six fields are null, so the title is empty and the notification click extra holds
        // null parts.
        return new PushData(null, null, null, null, null, null);
    }

    /**
     * Takes a raw List because it receives both Recommend and Title lists. Each element is merged
     * into IDLE_PUSH_LIST at the same index, and the whole list is saved afterwards.
     */
    private void fillList(@Nullable final List titles) {
        if (titles == null || titles.size() == 0) return;

        final String language = App.getContext().getResources().getConfiguration().locale.getLanguage();
        synchronized (IDLE_PUSH_LIST) {
            for (int i = 0; i < titles.size(); ++i) {
                Object data = titles.get(i);
                if (data == null) continue;

                PushData partialData;
                if (data instanceof Recommend) {
                    partialData = genPartialData((Recommend) data);
                } else if (data instanceof Title) {
                    partialData = genPartialData((Title) data, language);
                } else {
                    // An element of any other type stops the loop at once. Entries merged before
                    // it stay in memory, and saveCacheData is not reached.
                    return;// ERROR data found
                }

                // Whichever response arrives first creates the entry at this index; the other one
                // then fills its empty fields through mergePushData.
                final PushData existData = i < IDLE_PUSH_LIST.size() ? IDLE_PUSH_LIST.get(i) : null;
                if (existData == null) {
                    IDLE_PUSH_LIST.add(partialData);
                } else {
                    final PushData newData = mergePushData(existData, partialData);
                    // Removing and re-adding at i replaces the entry in place, so the positions of
                    // the other entries stay the same.
                    IDLE_PUSH_LIST.remove(i);
                    IDLE_PUSH_LIST.add(i, newData);
                }
            }
        }

        saveCacheData();
    }

    private void saveCacheData() {
        synchronized (IDLE_PUSH_LIST) {
            // Serializing while holding the list lock keeps a concurrent fillList from changing
            // the list during toJson.
            final String jsonStr = (new Gson()).toJson(IDLE_PUSH_LIST);
            SharedPreferencesUtils.setString(App.getContext(), SP_KEY_PUSH_DATA, jsonStr);
        }
    }

    @Nullable
    private static List<PushData> loadCachedData() {
        List<PushData> result;
        final String strData = SharedPreferencesUtils.getString(App.getContext(), SP_KEY_PUSH_DATA, EMPTY_STRING);
        if (TextUtils.isEmpty(strData)) {
            result = null;
        } else {
            result = null;
            try {
                Type type = new TypeToken<List<PushData>>() {}.getType();
                result = new Gson().fromJson(strData, type);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Requests the recommend list for KEY; a non-empty result is passed to fillList. The error
     * overrides only defer to the base callback.
     */
    public void fetchData() {
        RecommendManager.getInstance().retrieveRecommend(KEY,
                new RequestManager.Callback<ResultData<RecommendList>>() {
                    @Override
                    public void success(Response<ResultData<RecommendList>> response,
                                        ResultData<RecommendList> result) {
                        if (result == null || result.data == null) return;
                        fillList(result.data.recommendList);
                    }

                    @Override
                    public void clientError(Response<ResultData<RecommendList>> resp,
                                            RequestManager.Error error,
                                            String des) {
                        super.clientError(resp, error, des);
                    }

                    @Override
                    public void serverError(Response<ResultData<RecommendList>> resp, String des) {
                        super.serverError(resp, des);
                    }

                    @Override
                    public void networkError(IOException error) {
                        super.networkError(error);
                    }

                    private void showEmpty(String des) {

                    }
                }, TimeUnit.MINUTES.toMillis(10));
    }

    /**
     * Requests the title list for the TITLE_LAUNCHER category and passes it to fillList. Errors
     * use the base callback handling.
     */
    public void fetchTitle() {
        RequestManager.getInstance().kikaApi().fetchItemTitle(TITLE_LAUNCHER)
                .enqueue(new RequestManager.Callback<ResultData<TitleList>>() {
                    @Override
                    public void success(
                            @Nullable
                                    Response<ResultData<TitleList>> response,
                            @Nullable
                                    ResultData<TitleList> body) {
                        if (body == null || body.data == null) return;
                        fillList(body.data.titleList);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }

    @Nullable
    private PushData genPartialData(@Nullable Recommend data) {
        if (data == null) return null;

        return new PushData(EMPTY_STRING, EMPTY_STRING,
                data.key, data.pushBanner, data.pushIcon, data.pkgName);
    }

    @Nullable
    private String getJSStringByKey(@Nullable JSONObject obj, @Nullable String key) {
        String value = null;
        if (obj != null && !TextUtils.isEmpty(key)) {
            try {
                if (obj.has(key)) {
                    value = obj.getString(key);
                }
            } catch (Exception ignored) {
            }
        }

        return value;
    }

    @Nullable
    private PushData genPartialData(@Nullable Title data,
                                    @NonNull String curLanguage) {
        if (data == null) return null;

        // Title and subtitle are JSON objects keyed by language code. For example, {"en":"Cool"}
        // with locale "fr" falls back to "en" and gives "Cool". A parse failure leaves the empty
        // string.
        String strTitle = EMPTY_STRING;
        try {
            JSONObject object = new JSONObject(data.title);
            strTitle = getJSStringByKey(object, curLanguage);
            strTitle = TextUtils.isEmpty(strTitle) ? getJSStringByKey(object, DEFAULT_LANGUAGE_LOCALE) :
                    strTitle;
        } catch (Exception ignored) {
        }

        String strSubTitle = EMPTY_STRING;
        try {
            JSONObject object = new JSONObject(data.subTitle);
            strSubTitle = getJSStringByKey(object, curLanguage);
            strSubTitle = TextUtils.isEmpty(strSubTitle) ? getJSStringByKey(object,
                    DEFAULT_LANGUAGE_LOCALE) : strSubTitle;
        } catch (Exception ignored) {
        }

        // The package fields are empty so that mergePushData takes them from the recommend half.
        return new PushData(strTitle, strSubTitle, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING,
                EMPTY_STRING);
    }

    @Nullable
    private PushData mergePushData(@Nullable PushData oldData, @Nullable PushData newData) {
        if (oldData == null) {
            return newData;
        } else if (newData == null) {
            return oldData;
        }

        String title = TextUtils.isEmpty(oldData.getTitle()) ? newData.getTitle() :
                oldData.getTitle();
        String subTitle = TextUtils.isEmpty(oldData.getSubTitle()) ? newData.getSubTitle() :
                oldData.getSubTitle();

        String pkgItemKey = TextUtils.isEmpty(oldData.getPkgItemKey()) ? newData.getPkgItemKey() :
                oldData.getPkgItemKey();
        String banner = TextUtils.isEmpty(oldData.getBanner()) ? newData.getBanner() :
                oldData.getBanner();
        String icon = TextUtils.isEmpty(oldData.getIcon()) ? newData.getIcon() :
                oldData.getIcon();
        String pkgName = TextUtils.isEmpty(oldData.getPkgName()) ? newData.getPkgName() :
                oldData.getPkgName();
        return new PushData(title, subTitle, pkgItemKey, banner, icon, pkgName);
    }

    /**
     * On API 24+ the minimum latency and the deadline are both set to firstGap, so the persisted
     * job runs after about that delay, with a linear 30 s backoff if it is rescheduled. Older
     * versions start LocalPushService directly.
     */
    public void startCheckIsDefaultService(final @NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                    Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                long firstGap;
                final long lastPushTime =
                        SharedPreferencesUtils.getLong(context, SP_KEY_LAST_PUSH_TIME, 0L);
                // Never pushed means a 60 s first delay; otherwise the job waits the full 12 h
                // gap.
                if (lastPushTime == 0L) {
                    firstGap = PUSH_TIME_FIRST_GAP;
                } else {
                    firstGap = PUSH_TIME_GAP;
                }

                jobScheduler.schedule(new JobInfo.Builder(JOB_ID_LOCAL_PUSH,
                        new ComponentName(context, LocalPushSchedulerScheduler.class))
                        .setMinimumLatency(firstGap)
                        .setOverrideDeadline(firstGap)
                        .setPersisted(true)
                        .setBackoffCriteria(TimeUnit.SECONDS.toMillis(30),
                                JobInfo.BACKOFF_POLICY_LINEAR)
                        .build());
            }
        } else {
            context.startService(new Intent(context, LocalPushService.class));
        }
    }
}
