/*
 * Shows a system notification for each Firebase Cloud Messaging message this service receives, and
 * logs the service start and each refreshed token. onMessageReceived chooses a title and body from
 * the message and hands them to sendNotification. sendNotification builds the notification on the
 * "sunwkdemo" channel and posts it. Tapping the notification opens the launcher activity.
 */
package com.yuntongxun.plugin.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

public class GoogleMessagingService extends FirebaseMessagingService {
    private static final String TAG = GoogleMessagingService.class.getSimpleName();
    private String mToken;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(TAG, "消息服务已开启");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Logs the token just received.
        LogUtil.e(TAG, "Refreshed token: " + token);
        // The refreshed token is kept only in this instance field.
        mToken = token;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        //消息来源的ID
        LogUtil.e(TAG, "服务器" + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            sendNotification(getApplicationContext(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            return;
        } else if (remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {
            // The map's toString form is edited as text. For example, {messageData=Alice:hi}
            // becomes "Alice:hi" after both replaces. Every "}" is removed, including any inside
            // the value.
            String data = remoteMessage.getData() + "";
            data = data.replace("{messageData=", "");
            data = data.replace("}", "");
            if (remoteMessage.getData().containsKey("messageData")) {
                // Continuing the example, "Alice:hi" gives "Alice" as the title, and the whole
                // string "Alice:hi" stays as the body. A string made only of colons splits to an
                // empty array, so no notification is shown.
                String[] dataList = data.split(":");
                if (dataList.length >= 1) {
                    sendNotification(getApplicationContext(), dataList[0], data);
                }
                return;
            }
            // Without a messageData key, the "title" and "body" entries are used directly. Either
            // may be null if the key is absent.
            sendNotification(getApplicationContext(), remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
        } else {
            return;
        }


    }

    /**
     * 创建通知
     *
     * @param context
     * @param title   通知标题
     * @param body    通知内容
     */
    private void sendNotification(Context context, String title, String body) {
        Intent intent = new Intent();
        //这里自己应用包名，启动首页类的完整路径
        intent.setClassName(context, "com.yuntongxun.rongxin.lite.ui.LauncherUI");
        // Request code 0 and FLAG_ONE_SHOT mean the intent can fire only once. FLAG_IMMUTABLE
        // keeps the intent from being changed by the receiver.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //通知栏类相关设置
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "sunwkdemo")
                        //在通知到达手机栏第一时间显示title
                        .setTicker(title)
                        //设置应用icon
                        .setSmallIcon(R.mipmap.ytx_theme_icon_launcher)
                        //通知栏title
                        .setContentTitle(title)
                        //通知栏内容
                        .setContentText(body)
                        //点击通知后自动消失
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)//设置通知提醒声音
                        //设置点击后启动的界面
                        .setContentIntent(pendingIntent)
                        //通知栏icon图标
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ytx_theme_icon_launcher));


        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a notification is shown only if its channel exists. The channel is
        // created before notify, and creating an existing channel again does nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("sunwkdemo",
                    "notification",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        //调用创建通知
        notificationManager.notify(0, notificationBuilder.build());
    }

}
