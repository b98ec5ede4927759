/*
 * Drives the signed-in app under Robolectric against the test server reached through Stage,
 * checking the home tab, to-dos, common apps, workbench, message centre, web container bridge and
 * QR scanner. Each test signs in, reaches a screen's lists through their RecyclerView adapters or
 * private fields, and fires taps straight into the adapters' click listeners. It then waits with
 * Stage.await for the server's reply before it checks list data, started intents, toasts or the
 * server's own store. Tests that add rows to the store remove them in finally, so the other tests
 * see the data they expect. Bridge tests push JSON messages into the page's JavaScript interface
 * by reflection and read the script it evaluates back through ShadowWebView.
 */
package com.obrevo.rsperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obrevo.rsperson.entity.AppEntity;
import com.obrevo.rsperson.entity.NewBannerEntity;
import com.obrevo.rsperson.entity.NewMySection;
import com.obrevo.rsperson.entity.ToDoEntity;
import com.obrevo.rsperson.entity.InfoEntity;
import com.obrevo.rsperson.entity.InfoTypeEntity;
import com.obrevo.rsperson.entity.InfoTypeListEntity;
import com.obrevo.rsperson.ui.activity.AddUseFunctionActivity;
import com.obrevo.rsperson.ui.activity.HuaWeiScanActivity;
import com.obrevo.rsperson.ui.activity.InfoListActivity;
import com.obrevo.rsperson.ui.activity.InfoTypeListActivity;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.obrevo.rsperson.ui.activity.MoreToDoMessageActivity;
import com.obrevo.rsperson.ui.activity.SCanLoginActivity;
import com.obrevo.rsperson.ui.activity.WebViewActivity;
import com.obrevo.rsperson.util.DateUtil;
import com.youth.banner.Banner;
import com.zalrevio.mysoftlib.MysoftCaller;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Home, to-dos, common apps, workbench, opening apps, message centre, web container bridge, scan. */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkTest {

    /**
     * Runs once before any test, so the server that Stage.server() returns is ready when the first
     * sign-in reaches it.
     */
    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    /** Greeting, the user's apps (+ add), inspire line, open to-dos; a to-do opens its signed page. */
    @Test
    public void homeTabShowsAppsInspireAndToDos() throws Exception {
        MainActivity main = Stage.signIn();
        // tab looks the fragment up by tag in the main activity's fragment manager, so "home" must
        // match the tag the fragment was added under.
        Fragment home = tab(main, "home");
        BaseQuickAdapter<AppEntity.ResponseBean.BodyBean.AppListBean, ?> grid = rv(home, "mRVFunctionList");
        // The grid is filled from a server reply, so its size is polled for up to ten seconds; six
        // is five apps plus the add entry that the next lines check last.
        assertTrue(Stage.await(() -> grid.getData().size() == 6, 10000));
        assertEquals("待办", grid.getData().get(0).getAppName());
        assertEquals("添加常用", grid.getData().get(5).getAppName());
        TextView inspire = (TextView) field(home, "mTVInspireInfo");
        assertTrue(Stage.await(() -> "每一天都是新的开始".contentEquals(inspire.getText()), 10000));
        // The greeting depends on the clock, so it is compared with DateUtil's own result for now
        // rather than with a fixed text.
        assertEquals(DateUtil.getCurrentHi(), ((TextView) field(home, "mTVHi")).getText().toString());

        // The to-do list sits in a child fragment that may not be attached yet, so awaitValue
        // waits for child() to find it before its adapter is read.
        BaseQuickAdapter<ToDoEntity.ResponseBean.BodyBean.ListBean, ?> todos = rv(Stage.awaitValue(() -> child(home, com.obrevo.rsperson.ui.fragment.ToDoMessageFragment.class), 10000), "mRVList");
        assertTrue(Stage.await(() -> todos.getData().size() == 2, 10000));
        assertEquals("陈杰的差旅报销", todos.getData().get(0).getRequestname());
        tap(todos, 0);
        Intent web = Stage.awaitValue(() -> Stage.nextStarted(main, WebViewActivity.class), 10000);
        // Only the fixed part of the URL is checked: the page path, account and app id, then the
        // token key; the token's value is left unchecked.
        assertTrue(web.getStringExtra("url").contains("/pages/todo/2.html?account=rx1001&appId=203&token="));
    }

    /** The to-do app opens the to-do list, which pages through all open to-dos; other apps open their auth URL. */
    @Test
    public void appsOpenTheirPagesAndToDoListPages() throws Exception {
        // Eleven to-dos with ids from 100 join the two already shown on home, thirteen in all, so
        // the to-do list needs a second page after its first ten rows.
        for (int i = 0; i < 11; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", 100 + i);
            t.addProperty("account", "rx1001");
            t.addProperty("appId", "202");
            t.addProperty("appurl", "/pages/todo/" + (100 + i) + ".html");
            t.addProperty("applicant", "李娜");
            // Each row gets its own time and its index in the name, so the assertion after paging
            // can expect row i = 0, the earliest of these times, as the thirteenth row.
            t.addProperty("applicantTime", "2026-11-" + (10 + i) + " 09:00:00");
            t.addProperty("requestname", "请假 " + i);
            t.addProperty("workflowname", "请假流程");
            t.addProperty("status", "0");
            // Rows go straight into the server's store table; the finally block removes every
            // to-do whose id is 100 or more.
            Stage.server().store().table("todos").add(t);
        }
        try {
            MainActivity main = Stage.signIn();
            BaseQuickAdapter<AppEntity.ResponseBean.BodyBean.AppListBean, ?> grid = rv(tab(main, "home"), "mRVFunctionList");
            assertTrue(Stage.await(() -> grid.getData().size() == 6, 10000));
            // The tap comes first; the name check after it only confirms that index 4 is the app
            // meant.
            tap(grid, 4); // 考勤打卡
            assertEquals("考勤打卡", grid.getData().get(4).getAppName());
            Intent web = Stage.awaitValue(() -> Stage.nextStarted(main, WebViewActivity.class), 10000);
            assertTrue(web.getStringExtra("url").contains("/pages/app/201.html?account=rx1001&token="));

            // A departs list holding only "13" takes this app away from the user on the server,
            // while the grid already shown still lists it, so the tap below reaches the server's
            // refusal.
            Stage.server().store().first("apps", "appId", "202").add("departs", new com.google.gson.Gson().toJsonTree(new String[]{"13"}));
            // Each later tap first waits out the screen's double-tap guard, or it could be
            // dropped.
            pause();
            tap(grid, 3); // 请假申请, no longer the user's: the server refuses
            // toastText reads the app's own toast layout, so the server's refusal text is compared
            // as the user sees it.
            assertTrue(Stage.await(() -> "无此应用权限".equals(toastText()), 10000));

            pause();
            tap(grid, 0); // 待办 -> the to-do list
            Intent more = Stage.awaitValue(() -> Stage.nextStarted(main, MoreToDoMessageActivity.class), 10000);
            // A started intent is only recorded, so the list screen is built from it here to run
            // its own first load.
            MoreToDoMessageActivity list = Robolectric.buildActivity(MoreToDoMessageActivity.class, more).setup().get();
            BaseQuickAdapter<ToDoEntity.ResponseBean.BodyBean.ListBean, ?> todos = adapter(list, R.id.act_more_to_do_message_rv_list);
            assertTrue(Stage.await(() -> todos.getData().size() == 10, 10000));
            loadMore(todos);
            // loadMore asks for page two, and the three rows left come after the first ten.
            assertTrue(Stage.await(() -> todos.getData().size() == 13, 10000));
            assertEquals("请假 0", todos.getData().get(12).getRequestname());
        } finally {
            // Restores the store: the added to-dos go, and departs returns to an empty array so
            // app 202 is the user's again for the other tests.
            Stage.server().store().table("todos").removeIf(t -> t.get("id").getAsInt() >= 100);
            Stage.server().store().first("apps", "appId", "202").add("departs", new com.google.gson.JsonArray());
        }
    }

    /** Deselecting an app in AddUseFunctionActivity changes the home grid, and the grid stays so after a restart. */
    @Test
    public void chosenCommonAppsAreKept() throws Exception {
        MainActivity main = Stage.signIn();
        BaseQuickAdapter<AppEntity.ResponseBean.BodyBean.AppListBean, ?> grid = rv(tab(main, "home"), "mRVFunctionList");
        assertTrue(Stage.await(() -> grid.getData().size() == 6, 10000));
        // Index 5 is the trailing add entry, which opens the chooser.
        tap(grid, 5);
        Intent add = Stage.awaitValue(() -> Stage.nextStarted(main, AddUseFunctionActivity.class), 10000);
        // The chooser gets the ids of the five shown apps as one string, each id followed by a
        // comma, in grid order.
        assertEquals("173,205,203,202,201,", add.getStringExtra("selectedFunction"));
        AddUseFunctionActivity choose = Robolectric.buildActivity(AddUseFunctionActivity.class, add).setup().get();
        BaseQuickAdapter<AppEntity.ResponseBean.BodyBean.AppListBean, ?> apps = adapter(choose, R.id.act_add_use_function_rv_list);
        assertTrue(Stage.await(() -> apps.getData().size() == 5, 10000));
        // The row is found by name, so the test does not depend on the order the chooser lists its
        // apps in.
        int leave = indexOf(apps.getData(), "请假申请");
        tap(apps, leave); // deselect
        // Waits out the double-tap guard between the toggles so each tap counts.
        pause();
        tap(apps, leave); // select again
        pause();
        tap(apps, leave); // deselect: no copy of it may stay behind
        choose.findViewById(R.id.act_add_use_function_tv_confirm).performClick();
        // A fixed idle lets the confirm reach the home grid before its size is read.
        Stage.idle(200);
        // After confirm the grid holds the four apps left plus the add entry.
        assertEquals(5, grid.getData().size());
        assertEquals(-1, indexOf(grid.getData(), "请假申请"));

        // A fresh MainActivity built without signing in again must read the kept choice and show
        // the grid without the deselected app.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseQuickAdapter<AppEntity.ResponseBean.BodyBean.AppListBean, ?> kept = rv(tab(again, "home"), "mRVFunctionList");
        // Gives the new screen's load time to finish before the sizes are read.
        Stage.idle(300);
        assertEquals(5, kept.getData().size());
        assertEquals(-1, indexOf(kept.getData(), "请假申请"));
    }

    /** The workbench groups the apps by group (highest group order first) and fetches the banner header. */
    @Test
    public void workbenchGroupsAppsAndShowsBanner() throws Exception {
        MainActivity main = Stage.signIn();
        Fragment board = tab(main, "workBoard");
        BaseQuickAdapter<NewMySection, ?> sections = adapter(board, R.id.frag_work_board_rv_list);
        // Eight entries count headers and app rows together: three headers, the first two groups
        // with one app each and the last with three.
        assertTrue(Stage.await(() -> sections.getData().size() == 8, 10000));
        assertEquals("研发工具", sections.getData().get(0).header);
        assertEquals("财务", sections.getData().get(2).header);
        assertEquals("日常办公", sections.getData().get(4).header);
        // App rows carry their app in t, while header rows carry header.
        assertEquals("待办", sections.getData().get(5).t.getAppName());
        Banner<?, ?> banner = (Banner<?, ?>) field(board, "mBanner");
        // The banner's adapter is attached only after the reply, so both its presence and its real
        // count are polled.
        assertTrue(Stage.await(() -> banner.getAdapter() != null && banner.getAdapter().getRealCount() == 1, 10000));
        NewBannerEntity.ResponseBean.BodyBean.BanListBean first =
                (NewBannerEntity.ResponseBean.BodyBean.BanListBean) banner.getAdapter().getRealData(0);
        assertTrue(first.getUrl().endsWith("/pages/banner/1.html"));
    }

    /**
     * The main screen's message categories open their lists; a list marks its messages read on the server, opens
     * one, opens customer service, and coming back reloads page 1; app messages open the plug-in host.
     */
    @Test
    public void messageCentreListsMarksReadAndOpens() throws Exception {
        // A second notice-type message (msgType 0) with the customer-service source, so the notice
        // list has two rows and the second opens the plug-in host.
        JsonObject service = new JsonObject();
        service.addProperty("id", 5);
        service.addProperty("userAccount", "zhangwei");
        service.addProperty("msgType", "0");
        service.addProperty("title", "客服回复");
        service.addProperty("createDate", "2026-12-13 08:00:00");
        service.addProperty("source", "1006_3");
        Stage.server().store().table("messages").add(service);
        // Message 1 is made unread so the list screen's mark-read call can be seen flipping it on
        // the server.
        Stage.server().store().first("messages", "id", "1").addProperty("isRead", false);
        try {
            MainActivity main = Stage.signIn();
            BaseQuickAdapter<InfoTypeEntity.DataBean.MsgClassBean, ?> types = adapter(main, R.id.act_main_rv_info_type);
            assertTrue(Stage.await(() -> types.getData().size() == 3, 10000));
            // The notice category counts two unread messages: message 1 and the one added above.
            assertEquals(2, types.getData().get(0).getCount());
            tap(types, 0);
            // Categories open their screens by action, not by class, so opened() matches the
            // action name.
            Intent open = opened(main, "InfoTypeListActivity");
            assertEquals("0", open.getStringExtra("messageType"));
            assertEquals("通知消息", open.getStringExtra("messageName"));
            // The controller is kept so the list can later be taken through its lifecycle as when
            // coming back.
            ActivityController<InfoTypeListActivity> controller = Robolectric.buildActivity(InfoTypeListActivity.class, open).setup();
            InfoTypeListActivity list = controller.get();
            BaseQuickAdapter<InfoTypeListEntity.DataBeanX.DataBean.ContentBean, ?> rows = adapter(list, R.id.act_info_type_list_rv_list);
            assertTrue(Stage.await(() -> rows.getData().size() == 2, 10000));
            // Loading the list marked its messages read on the server; message 4 is not among the
            // two rows, so it stays unread.
            assertTrue(Stage.server().store().first("messages", "id", "1").get("isRead").getAsBoolean());
            assertFalse(Stage.server().store().first("messages", "id", "4").get("isRead").getAsBoolean());
            pause();
            tap(rows, 0);
            Intent web = Stage.awaitValue(() -> Stage.nextStarted(list, WebViewActivity.class), 10000);
            assertTrue(web.getStringExtra("url").contains("/pages/msg/1.html"));
            // Pause, stop, restart and resume play out the return from the web page; the reload of
            // page one must replace the rows, so the count stays two instead of doubling.
            controller.pause().stop().restart().start().resume();
            Stage.idle(1500);
            assertEquals(2, rows.getData().size());
            pause();
            tap(rows, 1); // customer service
            // nextStarted checks the started screen's class, and the plug-in host gets the app id
            // the source maps to.
            assertEquals("com_zalrevio_engineertool", Stage.nextStarted(list, MysoftCaller.class).getStringExtra("extra_app_id"));

            pause();
            tap(types, 1);
            // The second category opens a different list screen, built here from the intent
            // opened() found.
            InfoListActivity apps = Robolectric.buildActivity(InfoListActivity.class, opened(main, "InfoListActivity")).setup().get();
            BaseQuickAdapter<InfoEntity.DataBean, ?> appRows = adapter(apps, R.id.act_info_list_rv_list);
            assertTrue(Stage.await(() -> appRows.getData().size() == 1, 10000));
            pause();
            tap(appRows, 0);
            Intent plugin = Stage.nextStarted(apps, MysoftCaller.class);
            assertEquals("com_zalrevio_engineertool", plugin.getStringExtra("extra_app_id"));
            JSONObject params = new JSONObject(plugin.getStringExtra("extra_params")); // the message's params, whole
            assertTrue(params.getString("url").endsWith("/pages/msg/2.html"));
            assertEquals("1", params.getString("msgType"));
            assertEquals("1006_2", params.getString("source"));
            // The nested extrasMap reaches the plug-in host as well, which shows the params go
            // across whole.
            assertEquals("1", params.getJSONObject("extrasMap").getString("groupType"));
        } finally {
            Stage.server().store().table("messages").remove(service);
        }
    }

    /** The next screen `from` opened by its action (the category's native location). */
    private static Intent opened(Activity from, String screen) {
        Intent next;
        // Drains the recorded started activities in order, discarding the others; when the queue
        // runs out the loop ends on null and the method fails.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            // The category's action is the app's package prefix plus the screen's simple name.
            if (("com.obrevo.rsperson.activity." + screen).equals(next.getAction())) {
                return next;
            }
        }
        throw new AssertionError("not opened: " + screen);
    }

    /** The page's calls through the JavaScript bridge reach their handlers, and the replies come back under their names. */
    @Test
    public void webContainerAnswersBridgeHandlers() throws Exception {
        MainActivity main = Stage.signIn();
        // Granted before the calendar, contacts and storage handlers run, so none of them stops to
        // ask for a permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String page = Stage.server().url() + "/pages/app/201.html";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(main, WebViewActivity.class).putExtra("url", page).putExtra("hasHeader", true)).setup().get();
        WebView view = web.findViewById(R.id.act_web_view);
        ShadowWebView shadow = shadowOf(view);
        // The shadow records the URL but loads nothing.
        assertEquals(page, shadow.getLastLoadedUrl());
        // onPageFinished is called by hand, since the bridge only evaluates its answers once a
        // page has finished, as the next test shows.
        shadow.getWebViewClient().onPageFinished(view, page);
        // The bridge object is the one registered under this name, and send() calls its notice
        // method on it.
        Object bridge = shadow.getJavascriptInterface("WVJBInterface");

        send(bridge, "getAccount", null);
        // Each answer is a script evaluated in the page, carrying the handler name and the reply
        // data.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("getAccount") && shadow.getLastEvaluatedJavascript().contains("zhangwei"));
        send(bridge, "getNotchHeight", null);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("notchHeight"));
        send(bridge, "isSupportNotchScreen", null);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("hasNotch"));
        send(bridge, "selectImages", new JSONObject().put("maxCount", 1));
        Intent album = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A blank PNG is enough: the handler answers with the picture as base64 whether or not it
        // holds a code.
        shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture(null)));
        // Reading and encoding the picture takes time, so the base64 answer is polled.
        assertTrue(Stage.await(() -> shadow.getLastEvaluatedJavascript().contains(";base64,"), 10000));
        assertTrue(calls(shadow, "selectImages"));
        send(bridge, "selectImages", new JSONObject().put("maxCount", 1));
        // A cancel with no data still answers the page, but carries no picture.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Stage.idle(100);
        assertTrue(calls(shadow, "selectImages")); // the cancel answers the same handler
        assertFalse(shadow.getLastEvaluatedJavascript().contains("base64"));
        // The calendar query needs a row, and this cursor gives one calendar with id 1 for the
        // event insert.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Collections.singletonList("_id"));
        calendars.setResults(new Object[][]{{1L}}); // the device's calendar
        shadowOf(web.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        send(bridge, "addRemindEvent", new JSONObject().put("title", "周会").put("description", "例会")
                .put("reminderTime", 1797000000000L).put("previousMinute", 10));
        // The reply JSON is nested as a string inside the script, so its quotes appear escaped;
        // code 0 is the success reply.
        assertTrue(calls(shadow, "addRemindEvent") && shadow.getLastEvaluatedJavascript().contains("code\\\":\\\"0"));
        // The first insert into the events table must carry the title sent by the page.
        assertEquals("周会", shadowOf(web.getContentResolver()).getInsertStatements().stream()
                .filter(i -> i.getUri().equals(CalendarContract.Events.CONTENT_URI)).findFirst().get()
                .getContentValues().getAsString(CalendarContract.Events.TITLE));
        send(bridge, "removeRemindEvent", new JSONObject().put("title", "周会"));
        assertTrue(calls(shadow, "removeRemindEvent"));
        send(bridge, "copyToClipboard", "复制的文字");
        assertEquals("复制的文字", ((ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        pause();
        // Also waits out a double-tap guard before the call and the next page open.
        send(bridge, "callPhone", "13800000002");
        // The phone number becomes a tel: URI on the started intent.
        assertEquals("tel:13800000002", shadowOf(web).getNextStartedActivity().getData().toString());
        pause();
        send(bridge, "openWebView", Stage.server().url() + "/pages/app/202.html");
        assertTrue(shadowOf(web).getNextStartedActivity().getStringExtra("url").endsWith("/pages/app/202.html"));
        send(bridge, "getAddressBook", null);
        // The address-book handler starts a pick intent for a contact.
        assertEquals(Intent.ACTION_PICK, shadowOf(web).getNextStartedActivity().getAction());
        send(bridge, "scanCode", null);
        Intent scan = shadowOf(web).getNextStartedActivity();
        assertEquals(HuaWeiScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's result extra scanResult is passed back to the page under the scanCode
        // handler.
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult", "扫描内容"));
        Stage.idle(100);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("scanCode") && shadow.getLastEvaluatedJavascript().contains("扫描内容"));
        send(bridge, "reload", Stage.server().url() + "/pages/app/203.html");
        // reload loads the given URL into the same WebView.
        assertTrue(shadow.getLastLoadedUrl().endsWith("/pages/app/203.html"));
        // Two history entries give goBack a page to return to, so the container steps back instead
        // of closing.
        shadow.pushEntryToHistory(page); // the pages the WebView has been on
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        send(bridge, "goBack", null);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) web.getSystemService(Context.LOCATION_SERVICE);
        // An enabled GPS provider lets the location client ask the LocationManager for fixes.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        send(bridge, "getLocation", null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566); // outside China: the client keeps the fix as it is
        fix.setLongitude(2.3522);
        fix.setAccuracy(5);
        // Fresh fixes are sent with the current time until the client answers, since it may ignore
        // fixes that arrive before it is listening.
        assertTrue(Stage.await(() -> { // the device's fixes, until the location client answers the page
            fix.setTime(System.currentTimeMillis());
            shadowOf(gps).simulateLocation(fix);
            return calls(shadow, "getLocation");
        }, 10000));
        // The reply carries the latitude unchanged, as the existing comment on the fix says.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("48.8566"));
        send(bridge, "closeWebView", null);
        // closeWebView finishes the container activity.
        assertTrue(web.isFinishing());
    }

    /** An answer to the page sent while the container moves to another page reaches that page once its bridge is there. */
    @Test
    public void bridgeAnswerDuringPageLoadReachesTheNewPage() throws Exception {
        MainActivity main = Stage.signIn();
        String page = Stage.server().url() + "/pages/app/201.html";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(main, WebViewActivity.class).putExtra("url", page).putExtra("hasHeader", true)).setup().get();
        WebView view = web.findViewById(R.id.act_web_view);
        ShadowWebView shadow = shadowOf(view);
        shadow.getWebViewClient().onPageFinished(view, page);
        Object bridge = shadow.getJavascriptInterface("WVJBInterface");
        String next = Stage.server().url() + "/pages/app/202.html";
        // The container is now moving to the next page, which has no bridge yet.
        shadow.getWebViewClient().onPageStarted(view, next, null);
        send(bridge, "getAccount", null);
        // The answer is held back while the new page loads.
        assertFalse(calls(shadow, "getAccount")); // not into the loading page, which has no bridge yet
        // Once the new page finishes, the held answer is evaluated into it.
        shadow.getWebViewClient().onPageFinished(view, next);
        Stage.idle(100);
        assertTrue(calls(shadow, "getAccount") && shadow.getLastEvaluatedJavascript().contains("zhangwei"));
    }

    /** A page's request for the location is answered by the user, for that page's origin and this time only. */
    @Test
    public void pageLocationRequestAsksTheUser() throws Exception {
        MainActivity main = Stage.signIn();
        String page = Stage.server().url() + "/pages/app/201.html";
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(main, WebViewActivity.class).putExtra("url", page).putExtra("hasHeader", true)).setup().get();
        List<String> answers = new ArrayList<>();
        // The callback records origin, allow and retain as one string, so the user's answer can be
        // compared in one assertion.
        shadowOf((WebView) web.findViewById(R.id.act_web_view)).getWebChromeClient().onGeolocationPermissionsShowPrompt(
                Stage.server().url(), (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
        assertTrue(answers.isEmpty()); // nothing before the user answers
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Refused for the page's origin and not retained, so the page asks again next time.
        assertEquals(Collections.singletonList(Stage.server().url() + " false false"), answers);
    }

    /** Gallery pictures: none without a code, a URL code opens the web container, a PC-login code confirms (or cancels) the login on the server. */
    @Test
    @Config(shadows = HomeWorkTest.Gallery.class)
    public void scanPicturesOpenPagesAndConfirmPcLogin() throws Exception {
        MainActivity main = Stage.signIn();
        // Camera permission lets the scanner screen start without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((android.view.View) field(tab(main, "home"), "mIVSwipe")).performClick();
        // The swipe icon on home opens the scanner; the intent is reused for each scanner screen
        // below.
        Intent open = Stage.awaitValue(() -> Stage.nextStarted(main, HuaWeiScanActivity.class), 5000);

        HuaWeiScanActivity scanner = Robolectric.buildActivity(HuaWeiScanActivity.class, open).setup().get();
        // A blank picture decodes to no code: nothing opens and the scanner stays.
        pick(scanner, picture(null));
        assertNull(Stage.nextStarted(scanner, WebViewActivity.class));
        assertFalse(scanner.isFinishing());

        String page = Stage.server().url() + "/pages/scan/1.html";
        pick(scanner, picture(page));
        Intent web = Stage.awaitValue(() -> Stage.nextStarted(scanner, WebViewActivity.class), 5000);
        assertEquals(page, web.getStringExtra("url"));

        // A PC-login code in state "0" is added to the store; the server changes the same object
        // the test holds.
        JsonObject qr = pcCode("pcqr0001", "0");
        HuaWeiScanActivity again = Robolectric.buildActivity(HuaWeiScanActivity.class, open).setup().get();
        // A JSON text with a uuid is read as a PC-login code, not as a URL.
        pick(again, picture("{\"uuid\":\"pcqr0001\"}"));
        Intent confirm = Stage.awaitValue(() -> Stage.nextStarted(again, SCanLoginActivity.class), 10000);
        // The scan alone moves the code to state "1" on the server, before the user confirms.
        assertEquals("1", qr.get("status").getAsString());
        SCanLoginActivity login = Robolectric.buildActivity(SCanLoginActivity.class, confirm).setup().get();
        // Confirming moves the code to state "2" and records the signed-in account on it.
        login.findViewById(R.id.act_scan_login_btn_login).performClick();
        assertTrue(Stage.await(login::isFinishing, 10000));
        assertEquals("2", qr.get("status").getAsString());
        assertEquals("rx1001", qr.get("signedIn").getAsString());

        // the confirm screen keeps asking for the code's state: an expired code is reported
        JsonObject expired = pcCode("pcqr0002", "1");
        // new Intent(confirm) keeps the other extras and swaps in the second code's uuid.
        SCanLoginActivity late = Robolectric.buildActivity(SCanLoginActivity.class, new Intent(confirm).putExtra("uuid", "pcqr0002")).setup().get();
        // The created time is moved ten minutes back after the screen starts, so its repeated
        // state query sees the code as expired.
        expired.addProperty("created", System.currentTimeMillis() - 10 * 60 * 1000L);
        TextView button = late.findViewById(R.id.act_scan_login_btn_login);
        // The expired state shows on the login button's text.
        assertTrue(Stage.await(() -> "信息失效，重新扫码".contentEquals(button.getText()), 10000));
        // cancel refuses the PC login on the server
        JsonObject refused = pcCode("pcqr0003", "1");
        // A third code for the cancel path, again in state "1".
        SCanLoginActivity cancel = Robolectric.buildActivity(SCanLoginActivity.class, new Intent(confirm).putExtra("uuid", "pcqr0003")).setup().get();
        cancel.findViewById(R.id.act_scan_login_iv_cancel_login).performClick();
        assertTrue(cancel.isFinishing());
        // Cancel finishes the screen at once, while the refusal reaches the server later, so state
        // "3" is polled.
        assertTrue(Stage.await(() -> "3".equals(refused.get("status").getAsString()), 10000));
    }

    /**
     * Adds one PC-login code row to the store's qrcodes table and returns that same object, so
     * tests read the server's changes on it.
     */
    private static JsonObject pcCode(String uuid, String status) {
        JsonObject qr = new JsonObject();
        qr.addProperty("uuid", uuid);
        qr.addProperty("status", status);
        // created is the current time, so a new code counts as fresh.
        qr.addProperty("created", System.currentTimeMillis());
        Stage.server().store().table("qrcodes").add(qr);
        return qr;
    }

    /** The device's gallery decoding (MediaStore's getBitmap reads the picture's pixels). */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Replaces MediaStore's getBitmap while this test's config is active, decoding the picture
         * file's bytes with BitmapFactory so the scanner sees the QR pixels.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** A PNG file holding a QR code of text, or a blank one for null. */
    private static Uri picture(String text) throws Exception {
        // The image is 240 by 240 pixels, the same size the QR matrix is encoded at, so every
        // pixel maps one to one.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // A white fill first, so a null text leaves a blank picture with no code.
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        if (text != null) {
            // QRCodeWriter scales the code to the requested 240 by 240 matrix.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    // Set modules become black pixels, the others white.
                    image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
        }
        // Each picture gets its own temp file, deleted when the JVM exits.
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** Taps the gallery button and hands back the picture as the picker would. */
    private static void pick(HuaWeiScanActivity scanner, Uri picture) {
        // The gallery button may start other activities first.
        scanner.findViewById(R.id.img_btn).performClick();
        Intent pickIntent;
        // Discards started intents until the pick intent, whose result is then handed back.
        do {
            pickIntent = shadowOf(scanner).getNextStartedActivity();
        } while (!Intent.ACTION_PICK.equals(pickIntent.getAction()));
        shadowOf(scanner).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(picture));
        // Gives the scanner time to decode the picture and act on it.
        Stage.idle(100);
    }

    /** Whether the last script the page got calls its handler `name`. */
    private static boolean calls(ShadowWebView page, String name) {
        // The handler name sits inside JSON that is itself a string in the script, so the quotes
        // around it are escaped.
        return page.getLastEvaluatedJavascript().contains("handlerName\\\":\\\"" + name + "\\\"");
    }

    /** A message from the page to the bridge, as the bridge's script sends it. */
    private static void send(Object bridge, String handler, Object data) throws Exception {
        // callbackId is built from the handler name, so each call gets its own id.
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", "cb_" + handler);
        // Without data the message holds only the handler name and callback id.
        if (data != null) {
            message.put("data", data);
        }
        // getDeclaredMethod finds notice on the bridge's own class whatever its access, and
        // setAccessible lets it be invoked.
        Method notice = bridge.getClass().getDeclaredMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, message.toString());
        // Idles so the handler's reply can be evaluated before the test checks it.
        Stage.idle(100);
    }

    /**
     * Null when no fragment has the tag.
     */
    static Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns the first child fragment of the type, or null when none is attached yet, which
     * awaitValue polls for.
     */
    static Fragment child(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> BaseQuickAdapter<T, ?> adapter(Fragment fragment, int id) {
        // The fragment's view must exist, so the fragment has to be created before this is called.
        return (BaseQuickAdapter<T, ?>) ((RecyclerView) fragment.getView().findViewById(id)).getAdapter();
    }

    /** The adapter of the list held in the screen's field `name`. */
    @SuppressWarnings("unchecked")
    static <T> BaseQuickAdapter<T, ?> rv(Object screen, String name) throws Exception {
        // The list is read from a private field, since these screens are reached by field name
        // rather than view id.
        return (BaseQuickAdapter<T, ?>) ((RecyclerView) field(screen, name)).getAdapter();
    }

    @SuppressWarnings("unchecked")
    static <T> BaseQuickAdapter<T, ?> adapter(Activity activity, int id) {
        return (BaseQuickAdapter<T, ?>) ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    /** A tap on row `position`, as the row's click reaches the adapter's listener. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void tap(BaseQuickAdapter adapter, int position) {
        // The listener is called with a null view, so the handler must take the row from the
        // position alone.
        adapter.getOnItemClickListener().onItemClick(adapter, null, position);
        // Idles so the work the tap starts on the main looper runs before the caller checks it.
        Stage.idle(100);
    }

    /** The list scrolled to its end: the adapter asks for the next page. */
    static void loadMore(BaseQuickAdapter<?, ?> adapter) throws Exception {
        ((BaseQuickAdapter.RequestLoadMoreListener) field(adapter, "mRequestLoadMoreListener")).onLoadMoreRequested();
    }

    /** Lets the screens' double-tap guards pass before the next tap. */
    static void pause() {
        // Advances the main looper's clock by 1500 ms and also sleeps 1300 ms of real time, so
        // guards timed by either clock have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        try {
            Thread.sleep(1300);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it.
            Thread.currentThread().interrupt();
        }
    }

    static String toastText() {
        // Null when no toast was shown; otherwise the text comes from the app's own toast layout.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout_tv_text)).getText().toString();
    }

    /**
     * Returns -1 when no app has the name, which the tests use to check an app is gone.
     */
    static int indexOf(List<AppEntity.ResponseBean.BodyBean.AppListBean> apps, String name) {
        for (int i = 0; i < apps.size(); i++) {
            if (name.equals(apps.get(i).getAppName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks from the owner's class up through its superclasses, so private fields declared in a
     * base class are found too.
     */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
