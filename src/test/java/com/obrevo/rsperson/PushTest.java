/*
 * Robolectric tests of push handling: a message delivered to GoogleMessagingService becomes a
 * system notification, and each vendor receiver stores its registration token under pushToken in
 * the plugin's shared preferences. A Huawei notification-opened event either cancels the
 * notification with the given id or starts the deep link activity with its payload. That activity
 * forwards to MainActivity once signed in. The last test signs in and signs out again so later
 * tests do not start with the stored login.
 */
package com.obrevo.rsperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.huawei.hms.support.api.push.PushReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.obrevo.rsperson.ui.activity.YtxOfficialDeeplinkActivity;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.push.GoogleMessagingService;
import com.yuntongxun.plugin.push.service.FlymePushMsgReceiver;
import com.yuntongxun.plugin.push.service.HuaWeiReceiver;
import com.yuntongxun.plugin.push.service.PushMessageReceiverImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push: the vendor receivers keep their token and a tap on a vendor's notification opens the app; a pushed FCM
 * message becomes the app's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Ensures the shared server is running before the tests.
     */
    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    @Test
    public void fcmMessageBecomesNotificationThatOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is only created; messages are handed to onMessageReceived directly.
        GoogleMessagingService service = Robolectric.buildService(GoogleMessagingService.class).create().get();
        Bundle notice = new Bundle();
        // These are the keys Firebase uses for a notification payload, so the message carries a
        // title and body.
        notice.putString("gcm.n.e", "1");
        notice.putString("gcm.notification.title", "公告");
        notice.putString("gcm.notification.body", "周五停电");
        service.onMessageReceived(new RemoteMessage(notice));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both messages are posted under id 0, so the second replaces the first.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("公告", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("周五停电", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent resolves to an activity alias whose target is MainActivity.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.targetActivity);

        // A data message: its title is the text before the first colon.
        Bundle data = new Bundle();
        // Expected title "审批", the text before the first colon; the body keeps the whole string.
        data.putString("messageData", "审批:报销单待处理");
        service.onMessageReceived(new RemoteMessage(data));
        shown = shadowOf(manager).getNotification(0);
        assertEquals("审批", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("审批:报销单待处理", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void vendorReceiversKeepTheirToken() {
        Application app = RuntimeEnvironment.getApplication();
        // The Huawei token is stored in a changed form: "hw_1" must come back as "hw##1".
        new HuaWeiReceiver().onToken(app, "hw_1", new Bundle());
        assertEquals("hw##1", AppMgr.getSharePreference().getString("pushToken", null));
        new PushMessageReceiverImpl().onReceiveRegId(app, "vivo-2");
        assertEquals("vivo-2", AppMgr.getSharePreference().getString("pushToken", null));
        // Status code "200" is a successful Meizu registration, so its push id becomes the token.
        new FlymePushMsgReceiver().onRegisterStatus(app, new RegisterStatus("200", "mz-3"));
        assertEquals("mz-3", AppMgr.getSharePreference().getString("pushToken", null));
        // A failed Meizu registration keeps the token there is.
        new FlymePushMsgReceiver().onRegisterStatus(app, new RegisterStatus("110", "bad"));
        assertEquals("mz-3", AppMgr.getSharePreference().getString("pushToken", null));

        // Opening a Huawei notification removes it.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification 7 first so its removal by the event can be observed.
        manager.notify(7, new Notification.Builder(app, "push").setSmallIcon(R.mipmap.ytx_theme_icon_launcher).build());
        Bundle extras = new Bundle();
        extras.putInt("pushNotifyId", 7);
        new HuaWeiReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        assertNull(shadowOf(manager).getNotification(7));
    }

    @Test
    public void huaweiNotificationTapOpensMainWithItsUserData() {
        Stage.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Drains earlier starts so the next recorded start is the one caused by the tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        String userData = "{\"msgType\":\"1\",\"msgTitle\":\"公告\",\"msgContent\":\"周五停电\"}";
        Bundle extras = new Bundle();
        extras.putString("pushMsg", userData);
        // The pushMsg extra carries the payload that must reach MainActivity unchanged.
        new HuaWeiReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", open);
        assertEquals(YtxOfficialDeeplinkActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        YtxOfficialDeeplinkActivity link = Robolectric.buildActivity(YtxOfficialDeeplinkActivity.class, open).setup().get();
        Intent main = Stage.nextStarted(link, MainActivity.class);
        assertEquals(userData, main.getStringExtra("userData"));
        // Clears the stored login so the other tests start signed out.
        Stage.signOut();
    }
}
