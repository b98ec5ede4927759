/*
 * Robolectric tests of the signed-in main screen, run against an in-process server reached through
 * Stage.server(). They cover the advert tap and countdown, the four tabs, the saved app params,
 * the unread badge, the update dialog, the deep link route and the WeChat share answer. Tests that
 * change a server record restore it in a finally block, because the server and its store are
 * shared with the other test classes. Helpers at the end sum advert views, detect the update
 * dialog and look up a fragment by type.
 */
package com.obrevo.rsperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrevo.rsperson.entity.module.Module;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.obrevo.rsperson.ui.activity.OnlineInfoActivity;
import com.obrevo.rsperson.ui.activity.WebViewActivity;
import com.obrevo.rsperson.ui.activity.WelcomeActivity;
import com.obrevo.rsperson.ui.activity.YtxOfficialDeeplinkActivity;
import com.obrevo.rsperson.ui.fragment.CommunicateFragment;
import com.obrevo.rsperson.ui.fragment.NewHomeFragment;
import com.obrevo.rsperson.ui.fragment.NewMyFragment;
import com.obrevo.rsperson.ui.fragment.SplashFragment;
import com.obrevo.rsperson.ui.fragment.WorkBoardFragment;
import com.obrevo.rsperson.util.SPUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.yuntongxun.rongxin.lite.wxapi.WXEntryActivity;

import java.util.Arrays;
import java.util.List;

import localserver.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen (advert, tabs, app params, version check, badge) and the deep link. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The test appends the payload URL-encoded after userData=, so the JSON comes back unchanged
     * from the query parameter.
     */
    private static final String DEEPLINK = "pushscheme://com.yuntongxun.codelabpush/deeplink?userData=";

    /**
     * Called once before the tests so the server exists before any sign-in; the tests call
     * Stage.server() again to reach its store.
     */
    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    @Test
    public void mainScreenShowsAdvertTabsParamsAndBadge() {
        // One of the user's messages is unread (other tests may have read them all on the shared server).
        JsonObject unread = Stage.server().store().where("messages", "userAccount", Stage.ACCOUNT).get(0);
        // Keeps the prior isRead element, which may be absent, so the finally block can put the
        // record back exactly: remove the forced value, then re-add only what was there.
        JsonElement wasRead = unread.get("isRead");
        unread.addProperty("isRead", false);
        try {
            mainScreen();
        } finally {
            unread.remove("isRead");
            if (wasRead != null) {
                unread.add("isRead", wasRead);
            }
        }
    }

    private void mainScreen() {
        MainActivity main = Stage.signIn();
        // The expected badge value: the account's messages that are not flagged read and whose
        // msgType has a row in messageClasses; an unread message of an unknown class is not
        // counted.
        long unreadCount = Stage.server().store().where("messages", "userAccount", Stage.ACCOUNT).stream()
                .filter(m -> !Store.flag(m, "isRead") && Stage.server().store().first("messageClasses", "msgType",
                        Store.text(m, "msgType")) != null).count();
        // The advert: tapping it opens its page in the web view and counts the view on the server.
        SplashFragment splash = fragment(main, SplashFragment.class);
        // Taken before the click so the later await can see the server-side sum rise.
        int views = advertViews();
        assertNotNull(splash);
        // The click sits inside the lambda, so every look for a started WebViewActivity is paired
        // with a click on the advert background.
        Intent web = Stage.awaitValue(() -> {
            splash.getView().findViewById(R.id.frag_splash_fl_background).performClick();
            return Stage.nextStarted(main, WebViewActivity.class);
        }, 10000);
        assertNotNull(web);
        // The extras are also the failure message, so a wrong URL shows in the report.
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("/pages/advert/"));
        assertTrue(Stage.await(() -> advertViews() > views, 5000));
        // The countdown ends the advert.
        Stage.idle(500);
        // Advances the main looper's clock by five seconds, so the countdown's posted callbacks
        // run without waiting in real time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(View.GONE, main.findViewById(R.id.act_main_fl_splash).getVisibility());
        assertNull(fragment(main, SplashFragment.class));

        // The four tabs switch.
        List<Class<? extends Fragment>> tabs = Arrays.asList(NewHomeFragment.class, WorkBoardFragment.class,
                CommunicateFragment.class, NewMyFragment.class);
        int[] buttons = {R.id.act_main_tv_home, R.id.act_main_tv_work_board, R.id.act_main_tv_communicate, R.id.act_main_tv_my};
        // After each click only the clicked tab's fragment may be visible; for i = 3 (the my tab)
        // Home, WorkBoard and Communicate must be hidden. fragment() must find all four, or
        // isHidden throws.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            main.findViewById(buttons[i]).performClick();
            Stage.idle(100);
            for (int j = 0; j < tabs.size(); j++) {
                assertEquals(tabs.get(j).getSimpleName(), i != j, fragment(main, tabs.get(j)).isHidden());
            }
        }
        // The app params are saved for Module.getAppId.
        assertEquals(144, Module.getAppId(main, "MY_SALARY"));
        assertNotNull(SPUtil.getAppJsonParams(main));
        // The unread count of the message centre shows as the badge.
        TextView badge = main.findViewById(R.id.act_main_tv_unread);
        // The badge is filled after the screen opens, so it waits for it to become visible before
        // comparing its text with unreadCount.
        assertTrue(Stage.await(() -> badge.getVisibility() == View.VISIBLE, 5000));
        assertEquals(String.valueOf(unreadCount), badge.getText().toString());
        // Same version as the server's: no update dialog.
        assertFalse(updateDialogShown());
    }

    @Test
    public void newerServerVersionShowsUpdateDialog() {
        // One above the server's code makes the server's version newer than the app's; the finally
        // block puts the old code back.
        JsonObject version = Stage.server().store().object("version");
        int code = version.get("versionCode").getAsInt();
        version.addProperty("versionCode", code + 1);
        try {
            Stage.signIn();
            assertTrue(Stage.await(MainScreenTest::updateDialogShown, 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The title is the "new version found" prefix followed by the server's versionName.
            assertEquals("发现新版本 " + Store.text(version, "versionName"),
                    ((TextView) dialog.findViewById(R.id.update_dialog_tv_title)).getText().toString());
        } finally {
            version.addProperty("versionCode", code);
        }
    }

    @Test
    public void deepLinkOpensMainWithUserDataWhenLoggedInElseWelcome() {
        String userData = "{\"msgType\":\"1\",\"msgTitle\":\"公告\",\"msgContent\":\"周五停电\"}";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(DEEPLINK + Uri.encode(userData)));
        // The manifest must route this view intent to the deep link activity itself.
        assertEquals(YtxOfficialDeeplinkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);

        YtxOfficialDeeplinkActivity link = Robolectric.buildActivity(YtxOfficialDeeplinkActivity.class, view).setup().get();
        // Not signed in: the link forwards to WelcomeActivity and the payload is dropped, leaving
        // an empty userData extra.
        Intent next = Stage.nextStarted(link, WelcomeActivity.class);
        assertNotNull(next);
        assertEquals("", next.getStringExtra("userData"));

        // Once signed in, the same intent forwards to MainActivity with the payload intact and the
        // link activity finishes.
        Stage.signIn();
        link = Robolectric.buildActivity(YtxOfficialDeeplinkActivity.class, view).setup().get();
        next = Stage.nextStarted(link, MainActivity.class);
        assertTrue(link.isFinishing());
        assertEquals(userData, next.getStringExtra("userData"));
        // The main screen opens the pushed info.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent info = Stage.nextStarted(opened, OnlineInfoActivity.class);
        assertEquals(userData, info.getStringExtra("userData"));
    }

    @Test
    public void weChatShareAnswerIsBroadcast() {
        // What WeChat hands back after a share: the SDK's own answer bundle, token and checksum.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = "webpage";
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras. The checksum is built from the same
        // content, SDK level and package that go into the bundle, so those three values must stay
        // in step.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", Build.VERSION.SDK_INT);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"));
        Intent answer = new Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
        answer.putExtras(extras);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        Intent broadcast = null;
        // Only the last broadcast with the action is kept; earlier matches are overwritten.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.yuntongxun.action.intent.action_wx_response".equals(i.getAction())) {
                broadcast = i;
            }
        }
        assertNotNull(broadcast);
        // The message means "share succeeded"; the default of -99 makes a missing errCode fail the
        // next check.
        assertEquals("分享成功", broadcast.getStringExtra("msg"));
        assertEquals(BaseResp.ErrCode.ERR_OK, broadcast.getIntExtra("errCode", -99));
        assertTrue(entry.isFinishing());
    }

    /**
     * Sums the count field over every advert row, so a view counted on any advert raises the
     * total.
     */
    private static int advertViews() {
        return Stage.server().store().table("adverts").stream().mapToInt(a -> a.get("count").getAsInt()).sum();
    }

    /**
     * Requires the title view of the update layout, so other dialogs that are showing do not
     * count.
     */
    private static boolean updateDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.update_dialog_tv_title) != null;
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager, or null
     * when none is attached; the splash check relies on that null.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
