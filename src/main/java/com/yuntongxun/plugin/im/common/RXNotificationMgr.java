/*
 * Posts status-bar notifications for incoming chat messages and keeps the app badge in step with
 * unread counts. notify reads the sound and vibrate preferences, resolves the display name, loads
 * the conversation, and builds the ticker, title and text for either one session or a summary of
 * all sessions. It then builds the tap PendingIntent and picks a large icon: a group avatar, a
 * bundled drawable, or a Glide-loaded head image. setBitmapNotify turns these into a Notification
 * for the running API level, updates the badge and posts it under the id sessionId.hashCode(),
 * which is the id cancelNotification later removes.
 */
package com.yuntongxun.plugin.im.common;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.tools.DoubleTapFilter;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.housekeeper.ui.notify.NotifyListActivity;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.MiniAppHelper;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.notify.MsgNotifyHelper;
import com.yuntongxun.plugin.im.ui.notify.MsgNotifyListActivity;

/**
 * RongXin应用通知栏
 */
public class RXNotificationMgr {

    private static final String TAG = "RongXin.RXNotificationMgr";

    /**
     * Returns without posting when no conversation exists for sessionId, or in summary mode when
     * either unread count is zero or below. For ordinary sessions the notification is posted later
     * from a Glide callback, so this method returns before it appears.
     */
    public static void notify(final Context ctx, String userName,
                              final String sessionId, boolean bSingle, final String userData, boolean isShowMsg) {
        boolean bPlaySound = isPlaySound();
        boolean bShake = isShake();
        // Maps the two preferences to defaults. Sound and shake give DEFAULT_ALL. Shake without
        // sound gives DEFAULT_VIBRATE, and neither gives DEFAULT_LIGHTS; both of these also set
        // onlyVibrate. Sound without shake gives DEFAULT_SOUND.
        int defaults = Notification.DEFAULT_ALL;
        boolean onlyVibrate = false;
        if (bPlaySound && bShake) {
            defaults = Notification.DEFAULT_ALL;
        } else if (!bPlaySound) {
            int flag = bShake ? Notification.DEFAULT_VIBRATE
                    : Notification.DEFAULT_LIGHTS;
            defaults = flag;
            onlyVibrate = true;
        } else {
            defaults = Notification.DEFAULT_SOUND;
        }
        // Special session ids replace the caller's name here, before it feeds the title, ticker
        // and chat extras.
        userName = getUserName(ctx, userName, sessionId);
        RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(sessionId);

        if (conversation == null) {
            return;
        }

        String tickerText = ""; // 通知栏滚动字符串
        String contentTitle = ""; // 通知栏标题
        String contentText = ""; // 通知栏内容

        if (bSingle) {
            tickerText = getTickerText(ctx, userName, conversation);
            contentTitle = getContentTitle(ctx, userName, sessionId, conversation.getUserData());
            contentText = getContentText(ctx, userName, conversation, isShowMsg);
        } else {
            // Summary mode clears every existing notification first so that one summary stands in
            // for all sessions. The clear happens before the unread check below, so with zero
            // counts the tray is left empty.
            forceCancelNotification();
            tickerText = RXConfig.APP_NAME;
            int unReadSessionCount = DBRXConversationTools.getInstance().getUnreadSessionCount();
            int allUnreadMessageCount = IMPluginManager.getUnReadMsgCount();
            contentTitle = tickerText;
            // Fills the string resource with the session count and the message count as strings,
            // for example "3" and "12".
            contentText = String.format(RongXinApplicationContext.getContext()
                    .getString(R.string.im_contract_send_msg), unReadSessionCount + "",
                    allUnreadMessageCount + "");
            if (unReadSessionCount <= 0 || allUnreadMessageCount <= 0) {
                return;
            }
        }
        final PendingIntent contentIntent = getPendingIntent(ctx,
                sessionId, userName, conversation.getUserData());
        String headUrl = "";
        if (conversation != null) {
            headUrl = IMPluginHelper.getHeadUrlbyId(ctx, conversation.getContactId());
        }
        try {
            // Session ids starting with "G" in either case use a group avatar that is built
            // synchronously, so no async load is needed.
            if (conversation.getSessionId().toUpperCase().startsWith("G")) {
                final String contentTitle_ = contentTitle;
                final String contentText_ = contentText;
                final int defaults_ = defaults;
                final String tickerText_ = tickerText;
                // The final copies exist so the values can be passed on in the same form the
                // anonymous Glide target below needs.
                final PendingIntent contentIntent_ = contentIntent;
                final boolean onlyVibrate_ = onlyVibrate;
                Bitmap gourpBitmap = RongXinPortraitureUtils.getGroupAvatar(ctx, conversation.getSessionId());
                setBitmapNotify(ctx, conversation, gourpBitmap, contentTitle_, contentText_,
                        defaults_, tickerText_, contentIntent_, onlyVibrate_,sessionId);
            } else if (conversation.getSessionId().equals("~ytxfa")) {
                final String contentTitle_ = contentTitle;
                final String contentText_ = contentText;
                final int defaults_ = defaults;
                final String tickerText_ = tickerText;
                final PendingIntent contentIntent_ = contentIntent;
                final boolean onlyVibrate_ = onlyVibrate;
                Bitmap contractAssistantBitmap = BitmapFactory.decodeResource(ctx.getResources(),
                        com.yuntongxun.plugin.im.R.drawable.transfer_file_icon);
                setBitmapNotify(ctx, conversation, contractAssistantBitmap, contentTitle_, contentText_,
                        defaults_, tickerText_, contentIntent_, onlyVibrate_,sessionId);
            } else {
                final String headUrl_ = headUrl;
                final String contentTitle_ = contentTitle;
                final String contentText_ = contentText;
                final int defaults_ = defaults;
                final String tickerText_ = tickerText;
                final PendingIntent contentIntent_ = contentIntent;
                final boolean onlyVibrate_ = onlyVibrate;

                // Loads the contact's head image asynchronously. Posting happens only in
                // onResourceReady or onLoadFailed, so exactly one of them must post.
                Glide.with(ctx)
                        .asBitmap()
                        .load(headUrl_)
                        .apply(GlideHelper.option_notify)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                setBitmapNotify(ctx, conversation, resource, contentTitle_, contentText_,
                                        defaults_, tickerText_, contentIntent_, onlyVibrate_,sessionId);
                            }

                            // Nothing is released here because the loaded bitmap has already been
                            // handed to the notification builder.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // On failure the launcher icon is decoded so that a notification
                                // is still posted.
                                super.onLoadFailed(errorDrawable);
                                Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), DemoUtils.getLauncherIcon(ctx));
                                setBitmapNotify(ctx, conversation, bitmap, contentTitle_, contentText_,
                                        defaults_, tickerText_, contentIntent_, onlyVibrate_,sessionId);
                            }
                        });
            }
        } catch (Exception e) {
            // Only catches exceptions thrown synchronously in this method. Code in the Glide
            // callbacks runs later, outside this try.
            LogUtil.e(TAG,e.getMessage());
        }
    }

    /**
     * A null context is ignored. Posting again with the same notifyId replaces the earlier
     * notification instead of adding one.
     */
    public static void notify_(Context conext, int notifyId, Notification notify) {
        if (conext == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) conext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notifyId, notify);
    }

    private static void setBitmapNotify(Context context, RXConversation conversation,
                                        Bitmap bitmap, String contentTitle, String contentText,
                                        int defaults, String tickerText, PendingIntent contentIntent, boolean onlyVibrate,String sessionId) {
        // Both counts are read at posting time, which for Glide-loaded icons is after the
        // asynchronous load.
        int allUnreadMessageCount = IMPluginManager.getUnReadMsgCount();
        int unReadCount = conversation.getUnreadCount();
        Notification notify = null;
        // API 26 and later require a channel. Its id is the package name and it uses high
        // importance. It is created on every post; re-creating a channel with an existing id does
        // not reset settings the user has changed.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = context.getPackageName();
            String channelName=context.getResources().getString(R.string.comm_im_channel_name);
            NotificationChannel chan = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(chan);

            int logoResId = DemoUtils.getLauncherIcon(context);
            Notification.Builder builder = new Notification.Builder(context, channelId);
            builder.setSmallIcon(R.drawable.ytx_notification_small_icon);
            // A null bitmap, such as an undecodable group avatar, falls back to the launcher icon.
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            } else {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), logoResId));
            }
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setLights(0xFF00FF00, 300, 1000);
            // This path passes defaults unmasked and ignores onlyVibrate, unlike build() on older
            // versions.
            builder.setDefaults(defaults);
            builder.setTicker(tickerText);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            notify = builder.build();
        } else {
            notify = build(context, tickerText, contentTitle,
                    contentText, contentIntent, defaults, onlyVibrate,bitmap);
        }
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        // Passes the total unread count and this conversation's count to the badge helper together
        // with the built notification.
        BusinessNotification.setAppBadgeCount(context, notify, allUnreadMessageCount, unReadCount);
        // Uses the session id's hash as the notification id, so each session keeps at most one
        // entry and cancelNotification can find it.
        notify_(context, sessionId.hashCode(), notify);
    }

    /**
     * Produces "name:content". The null branch cannot be reached from notify, which returns
     * earlier on a null conversation.
     */
    private static String getTickerText(Context context, String userName,
                                        RXConversation conversation) {
        if (conversation == null) {
            return context.getString(R.string.app_name);
        }
        return userName + ":" + conversation.getContent();
    }

    /**
     * Peer chats show the group name, and the two fixed "rx" ids show fixed strings. For "rx_as_"
     * ids the title is parsed from the conversation's userData, not from the session id. Any other
     * id shows userName, or the app name when userName is null.
     */
    private static String getContentTitle(Context context, String userName,
                                          String sessionId, String content) {
        if (BackwardSupportUtil.isPeerChat(sessionId)) {
            return getChatroomTitle(context, sessionId);
        } else if ("rx2".equals(sessionId)) {
            return context.getString(R.string.str_monitor_message);
        } else if ("rx4".equals(sessionId)) {
            return context.getString(R.string.ytx_im_atten_dance_name);
        }
        if (sessionId.startsWith("rx_as_")) {
            userName = MiniAppHelper.getInstance().parseTitle(content);
        }
        return getContentTitle(context, userName);
    }

    private static String getContentTitle(Context context, String userName) {
        if (userName == null) {
            return context.getResources().getString(R.string.app_name);
        }
        return userName;
    }

    /**
     * Falls back to a generic chat-room name when the group is not stored locally or its name is
     * null or empty.
     */
    private static String getChatroomTitle(Context context, String sessionId) {
        ECGroup group = DBECGroupTools.getInstance().getECGroup(
                sessionId);
        if (group == null
                || BackwardSupportUtil.isNullOrNil(group.getName())) {
            return context.getString(R.string.ytx_chatroom_name);
        }
        return group.getName();
    }

    /**
     * With isShowMsg and zero unread, returns the raw content. With isShowMsg and unread, returns
     * the count-formatted prefix (with an empty name) followed by the content. Otherwise it uses
     * the prefix with the name, then ":" and the content; for 2 unread from "A" that is the
     * formatted "2"/"A" string plus ":" plus the content.
     */
    private static String getContentText(Context context, String userName,
                                         RXConversation conversation, boolean isShowMsg) {
        if (conversation == null) {
            return "";
        }
        if (conversation.getUnreadCount() == 0 && isShowMsg) {
            return conversation.getContent();
        } else if (conversation.getUnreadCount() != 0 && isShowMsg) {
            return context.getString(
                    R.string.ytx_notify_content,
                    conversation.getUnreadCount(), "")
                    + conversation.getContent();
        }
        return context.getString(R.string.ytx_notify_content,
                conversation.getUnreadCount(), userName)
                + ":" + conversation.getContent();
    }

    /**
     * Defaults to true both when preferences are unavailable and when the setting has never been
     * stored. isPlaySound follows the same rule.
     */
    private static boolean isShake() {
        SharedPreferences spf = ECPreferences.getSharedPreferences();
        if (spf == null) {
            return true;
        }
        return spf.getBoolean(
                ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE.getId(), true);
    }

    private static boolean isPlaySound() {
        SharedPreferences spf = ECPreferences.getSharedPreferences();
        if (spf == null) {
            return true;
        }
        return spf.getBoolean(
                ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND.getId(), true);
    }

    /**
     * Chooses the target screen from the session id: the monitor list, the launcher for
     * attendance, the mini-app list for "rx_as_" ids, the message-notify list, the account-notice
     * list, or the chat screen.
     */
    private static PendingIntent getPendingIntent(Context context,
                                                  String sessionId, String userName, String content) {
        Intent intent = new Intent();

        if ("rx2".equals(sessionId)) {
            intent.setClassName(context,
                    "com.yuntongxun.plugin.monitor.MonitorMessageListActivity");
        } else if ("rx4".equals(sessionId)) {
            DoubleTapFilter.clear();
            intent.setClassName(context,
                    "com.yuntongxun.rongxin.lite.ui.LauncherUI");
            intent.putExtra("spped_atten_dance_notice", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // This branch returns early with a fixed request code and FLAG_ONE_SHOT, so the intent
            // can be sent only once.
            return PendingIntent.getActivity(context,
                    35,intent,PendingIntent.FLAG_ONE_SHOT);
        } else {
            if(sessionId.startsWith("rx_as_")){
                intent.setClassName(context,
                        "com.yuntongxun.plugin.workstore.ui.miniapp.MiniAppMsgListActivity");
                intent.putExtra("appName",MiniAppHelper.getInstance().parseTitle(content));
                intent.putExtra("appaccount",sessionId);
            }else {
                if (MsgNotifyHelper.getInstance().isMsgNotify(sessionId)) {
                    intent.setClass(context, MsgNotifyListActivity.class);
                    intent.putExtra("notify_sessionid", sessionId);
                    intent.putExtra("notify_title",MsgNotifyHelper.getInstance().parseTitle(sessionId,content));
                }else if (TextUtils.equals("OSAccountNotice", sessionId)) {
                    intent.setClass(context, NotifyListActivity.class);
                }else {
                    intent.setClass(context, ChattingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("recipients", sessionId);
                    intent.putExtra("contact_user", userName);
                }
            }
        }
        // The request code is the current time cut to an int. This normally differs between calls,
        // so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's
        // intent.
        return PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the notification below API 26 with the compat builder and no channel. It is also
     * visible to other classes in the package.
     */
    static Notification build(Context context, String tickerText,
                              String contentTitle, String contentText, PendingIntent contentIntent,
                              int defaults, boolean onlyVibrate, Bitmap bitmap) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        builder.setAutoCancel(true);
        builder.setTicker(tickerText);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        int logoResId = DemoUtils.getLauncherIcon(context);
        builder.setSmallIcon(R.drawable.ytx_notification_small_icon);
        builder.setLights(0xFF00FF00, 300, 1000);
        builder.setContentIntent(contentIntent);

        // With onlyVibrate, DEFAULT_VIBRATE (2) stays 2, but DEFAULT_LIGHTS (4) masked with 2
        // gives 0, so lights-only preferences end up with no defaults.
        if (onlyVibrate) {
            defaults = defaults & Notification.DEFAULT_VIBRATE;
        }
        LogUtil.d(TAG, "defaults flag " + defaults);

        builder.setDefaults(defaults);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), logoResId));
        }
        return builder.build();
    }


    /**
     * 强制清除通知栏消息
     */
    public static void forceCancelNotification() {
        // Uses the application context and cancels every notification this app has posted, not
        // only chat ones.
        NotificationManager nm = (NotificationManager) RongXinApplicationContext
                .getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        nm.cancelAll();
    }

    /**
     * 清除通知栏某一条消息
     */
    public static void cancelNotification(String conversationId) {
        NotificationManager nm = (NotificationManager) RongXinApplicationContext
                .getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (nm == null) {
            return;
        }
        // Must use the same hashCode id that setBitmapNotify used to post the notification. A null
        // conversationId throws here.
        nm.cancel(conversationId.hashCode());
    }

    /**
     * 获取用户名
     */
    public static String getUserName(Context context, String displayName, String sessionId) {
        // The helper-group id gets its own name, but the checks below can still overwrite it. For
        // "rx_as_" ids the name is parsed from the session id itself.
        if ("zcgroup_helper".equals(sessionId)) {
            //助手群显示名称为助手群
            displayName = context.getString(R.string.ytx_group_helper);
        }

        if ("rx2".equals(sessionId)) {
            displayName = context.getString(R.string.ytx_im_monitor_name);
        } else if ("rx4".equals(sessionId)) {
            displayName = context.getString(R.string.ytx_im_atten_dance_name);
        } else {
            if (sessionId.startsWith("rx_as_")) {
                // miniapp消息
                displayName = MiniAppHelper.getInstance().parseTitle(sessionId);
            }
        }
        return displayName;
    }

    /**
     * 全局角标同步
     */
    public static void onUpdateMsgUnreadCounts(final Context context) {
        // Requires an Application context; any other context only shows a toast and returns. The
        // badge update runs on the UI thread after 20 ms, with no notification and with the total
        // unread count passed as both counts.
        if (context == null) {
            return;
        }
        if (!(context instanceof Application)) {
            ConfToasty.success("context is not Application context");
            return;
        }

        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                int allUnreadMessageCount = IMPluginManager.getUnReadMsgCount();
                BusinessNotification.setAppBadgeCount(context, null, allUnreadMessageCount, allUnreadMessageCount);
            }
        }, 20L);
    }
}
