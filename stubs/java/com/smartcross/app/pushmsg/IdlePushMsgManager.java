/*
 * Keeps a static list of item ids that addItem fills, check empties and init clears. check needs
 * SmartCross.init and setGetItemCallback to have run first, because it reads the context and calls
 * the callback without a null check. Each item's id is used both as the notification id and as the
 * PendingIntent request code.
 */
package com.smartcross.app.pushmsg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.smartcross.app.SmartCross;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cross-promotion SDK's idle push: no idle detection, check() asks the callback
 * for each added item and posts it at once as a notification.
 */
public class IdlePushMsgManager {

    private static final String CHANNEL_ID = "idle_push";

    private static final List<Integer> sItems = new ArrayList<>();
    private static OnGetItemListener sCallback;

    public interface OnGetItemListener {
        ItemData onGetItem(int id);
    }

    public static class ItemData {
        public final String title;
        public final String subTitle;
        public final String icon;
        public final String banner;
        public String activityToLaunch;
        public String activityIntentExtraKey;
        public String activityIntentExtraValue;

        public ItemData(String title, String subTitle, String icon, String banner) {
            this.title = title;
            this.subTitle = subTitle;
            this.icon = icon;
            this.banner = banner;
        }
    }

    public static synchronized void init() {
        sItems.clear();
    }

    public static synchronized void setGetItemCallback(OnGetItemListener callback) {
        sCallback = callback;
    }

    /** The delay is not used: items are posted on check(). */
    public static synchronized void addItem(int id, int delay) {
        sItems.add(id);
    }

    /** Nothing to refresh without idle detection. */
    public static void update() {
    }

    /** Posts each added item that has a title; icon and banner are not downloaded. */
    public static synchronized void check() {
        Context context = SmartCross.getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        for (int id : sItems) {
            ItemData item = sCallback.onGetItem(id);
            if (item == null || TextUtils.isEmpty(item.title)) continue;
            Intent intent = new Intent().setClassName(context, item.activityToLaunch)
                    .putExtra(item.activityIntentExtraKey, item.activityIntentExtraValue)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent tap = PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            nm.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(SmartCross.getConfigInstance().alertIcon)
                    .setContentTitle(item.title)
                    .setContentText(item.subTitle)
                    .setContentIntent(tap)
                    .setAutoCancel(true)
                    .build());
        }
        sItems.clear();
    }
}
