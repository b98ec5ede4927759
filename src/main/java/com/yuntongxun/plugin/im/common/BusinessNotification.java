package com.yuntongxun.plugin.im.common;

import android.app.Notification;
import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The unread count on the launcher icon, through ShortcutBadger: with a notification for the
 * launchers that read the badge from it, without one straight to the launcher.
 */
public class BusinessNotification {

    /**
     * @param notification the new-message notification, or null to only update the badge
     * @param allUnread    unread messages over all sessions (the badge)
     * @param unread       unread messages of the notification's session
     */
    public static void setAppBadgeCount(Context context, Notification notification, int allUnread, int unread) {
        if (context == null) {
            return;
        }
        int count = Math.max(allUnread, 0);
        if (notification != null) {
            notification.number = count;
            ShortcutBadger.applyNotification(context, notification, count);
        } else if (count == 0) {
            ShortcutBadger.removeCount(context);
        } else {
            ShortcutBadger.applyCount(context, count);
        }
    }
}
