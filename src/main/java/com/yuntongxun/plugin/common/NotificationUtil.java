/*
 * Builds a bare Notification on a silent, low-importance channel that it registers first, on API
 * 26 and above. Below API 26 it builds nothing and returns null, so callers must handle that.
 */
package com.yuntongxun.plugin.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtil {

    private static final String CHANNEL_FOREGROUND_ID = "Foreground_Notify";


    public static Notification getChannelNotification(Context context) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager != null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_FOREGROUND_ID, context.getString(R.string.ytx_str_notify_channel_foreground),
                        NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                channel.enableVibration(false);
                // Android accepts a repeat call with the same channel id, so each call can
                // register again without an existence check. The importance and sound of an
                // already existing channel are not changed by it.
                manager.createNotificationChannel(channel);
            }
            notification = new Notification.Builder(context, CHANNEL_FOREGROUND_ID).build();

        }
        return notification;
    }
}
