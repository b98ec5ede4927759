/*
 * Posts one local notification built from the values given to the constructor; tapping it opens
 * the Intent passed to notified. The request code serves both as the PendingIntent request code
 * and as the notification id. A later notification with the same code therefore replaces the
 * earlier one and updates its PendingIntent with the new extras.
 */
package com.obrevo.rsperson.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 本地通知：点击打开传入的 Intent
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "rsperson_info";
    private static final String CHANNEL_NAME = "消息通知";

    private final Context mContext;
    private final int mRequestCode;
    private final String mTime;
    private final int mIcon;
    private final String mTitle;
    private final String mContent;

    public NotificationUtil(Context context, int requestCode, String time, int icon, String title, String content) {
        mContext = context;
        mRequestCode = requestCode;
        mTime = time;
        mIcon = icon;
        mTitle = title;
        mContent = content;
    }

    public void notified(Intent intent) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later need a channel. Calling this on every notification is allowed,
            // and an existing channel keeps its importance.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH));
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Newer Android versions reject a PendingIntent that has no mutability flag, and
            // FLAG_IMMUTABLE is only defined from M.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, mRequestCode, intent, flags);
        long when;
        try {
            // mTime is epoch milliseconds as text. Null or non-numeric text such as abc falls back
            // to the current time, while 12345 is used as is.
            when = Long.parseLong(mTime);
        } catch (Exception e) {
            when = System.currentTimeMillis();
        }
        Notification notification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(mIcon)
                .setContentTitle(mTitle)
                .setContentText(mContent)
                .setWhen(when)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .build();
        manager.notify(mRequestCode, notification);
    }
}
