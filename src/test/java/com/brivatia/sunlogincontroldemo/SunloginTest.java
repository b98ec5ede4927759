/*
 * Robolectric tests that drive the remote-control demo's MainActivity and desktop screen. They
 * check results through the status text views, toasts, started intents and the messages logged
 * under the RemoteDesktopJni tag, which hostReceived returns in the order they were logged. The
 * server is started once for the class, each test opens a fresh MainActivity, and the session is
 * signed out after every test. The last test also plays the chat partner, posting command messages
 * over HTTP and polling for the replies.
 */
package com.brivatia.sunlogincontroldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.UIUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrevo.rsperson.Stage;
import com.yuntongxun.plugin.common.common.dialog.RXSunCodeDialog;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The remote-desktop demo against the SDK stand-in, which logs what the host receives; remote control
 * started from a chat by the peer's command messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SunloginTest {
    /**
     * Rebuilt before every test by openDemo, so no test sees another test's input.
     */
    private MainActivity demo;

    @BeforeClass
    public static void startServer() {
        // Runs once before any test of the class; im() later reaches the same server through
        // Stage.server().url().
        Stage.server();
    }

    @After
    public void signOut() {
        // JUnit runs this after every test, including failed ones.
        Stage.signOut();
    }

    @Before
    public void openDemo() {
        demo = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) demo.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) demo.findViewById(id)).getText().toString();
    }

    /**
     * Only the message texts are kept, in log order; the tests compare them with the exact strings
     * expected.
     */
    private static List<String> hostReceived() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RemoteDesktopJni")) {
            out.add(item.msg);
        }
        return out;
    }

    /** The "more" menu of the desktop screen, then one of its options. */
    private static void moreOption(RemoteDesktopActivity desk, int option) {
        // getLatestPopupWindow returns the popup shown last, so each option needs the more menu
        // opened again, and this helper clicks the more button every time.
        desk.findViewById(R.id.desktop_menu_more_viewgroup).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(option).performClick();
    }

    @Test
    public void desktopConnectsShowsFrameAndTakesInput() {
        type(R.id.edit_text_adress, "pc-8.example.org");
        type(R.id.edit_text_seesion_desktop, "desk-session");
        type(R.id.edit_text_seesion_sound, "sound-session");
        demo.findViewById(R.id.button_login).performClick();
        // The started intent is captured instead of a running screen: Robolectric records
        // startActivity calls without launching the activity.
        Intent open = Stage.awaitValue(() -> Stage.nextStarted(demo, RemoteDesktopActivity.class), 5000);
        assertNotNull("first frame did not open the desktop", open);
        assertEquals("桌面插件已连接", text(R.id.tv_toast));
        // The sound session typed on the first screen reaches the desktop screen as the
        // "soundsession" extra.
        assertEquals("sound-session", open.getStringExtra("soundsession"));

        // The desktop screen is built by hand from the captured intent, since nothing launched it.
        RemoteDesktopActivity desk = Robolectric.buildActivity(RemoteDesktopActivity.class, open).setup().get();
        moreOption(desk, R.id.show_remote_desktop);
        moreOption(desk, R.id.lock_remote_desktop);
        moreOption(desk, R.id.restart_remote_host);
        assertEquals(getString(R.string.restart_sended), ShadowToast.getTextOfLatestToast());
        moreOption(desk, R.id.change_remote_conversation);
        View sessions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The switch-session popup lists sessions under plain numeric view ids; id 2 is picked
        // before OK confirms it.
        sessions.findViewById(2).performClick();
        sessions.findViewById(R.id.btn_ok).performClick();
        // The four options taken in order give four host messages in the same order: show desktop,
        // lock, restart, then the switch to session 2 (with two spaces before the number).
        assertEquals(Arrays.asList("HotKey D LWIN", "WinL", "Restart", "SwitchUser  2"), hostReceived());

        demo.findViewById(R.id.button_disconnect).performClick();
        assertEquals("已断开", text(R.id.tv_toast));
    }

    @Test
    public void emptyAddressIsRefused() {
        type(R.id.edit_text_seesion_desktop, "desk-session");
        demo.findViewById(R.id.button_login).performClick();
        // Lets posted work run for 800 ms before the toast is read, so a refusal that comes late
        // is still seen.
        Stage.idle(800);
        assertEquals("登录地址或者桌面会话地址为空", ShadowToast.getTextOfLatestToast());
        // A refused login must not start any screen.
        assertNull(shadowOf(demo).getNextStartedActivity());
    }

    @Test
    public void androidConnectOpensRemoteAndroid() {
        type(R.id.edit_text_adress, "phone-3.example.org");
        type(R.id.edit_text_seesion_desktop, "android-session");
        demo.findViewById(R.id.button_login_android).performClick();
        // The Android login button leads to the remote Android screen instead of the desktop one.
        assertNotNull(Stage.awaitValue(() -> Stage.nextStarted(demo, RemoteAndroidActivity.class), 5000));
    }

    @Test
    public void portForwardChannelGetsLocalAddressThenIsDeleted() {
        type(R.id.edit_text_adress, "pc-8.example.org");
        type(R.id.text_seesion_forward, "fwd-session");
        demo.findViewById(R.id.btn_forward_connect).performClick();
        // A channel can only be added once the forward session reports it is connected, so the
        // test waits for that status text first.
        assertTrue(Stage.await(() -> "已连接".equals(text(R.id.tv_toast)), 5000));
        Stage.idle(300);
        type(R.id.text_remote_port, "3389");
        demo.findViewById(R.id.btn_addnew_channel).performClick();
        // The actual text is the failure message; only the prefix is checked because the local
        // port in the address is not fixed.
        assertTrue(text(R.id.tv_localaddress), text(R.id.tv_localaddress).startsWith("本地访问地址(127.0.0.1:"));
        demo.findViewById(R.id.btn_delete_channel).performClick();
        assertEquals("转发通道已经删除", text(R.id.tv_localaddress));
        // 70000 is above 65535, so the same range toast as for any port outside 0..65535 is
        // expected.
        type(R.id.text_remote_port, "70000");
        demo.findViewById(R.id.btn_addnew_channel).performClick();
        assertEquals("端口必须在0到65535之间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void portTooLongForANumberIsRefused() {
        // Eleven digits do not fit an int; the test expects the range toast here too, not a crash.
        type(R.id.text_remote_port, "99999999999");
        demo.findViewById(R.id.btn_addnew_channel).performClick();
        assertEquals("端口必须在0到65535之间", ShadowToast.getTextOfLatestToast());
    }

    /** A touch of the virtual mouse at (x, y) dp of the mouse, then moved by dy pixels. */
    private static void touch(View mouse, float x, float y, float dy) {
        // Converting from dp makes the touch points land on the same parts of the mouse image at
        // any screen density.
        float px = UIUtils.dp2px(x, mouse.getContext());
        float py = UIUtils.dp2px(y, mouse.getContext());
        long t = SystemClock.uptimeMillis();
        // All events share down time t and follow 20 ms apart; with dy 0 only down and up are
        // sent, which makes a tap, and any other dy adds one move.
        mouse.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        if (dy != 0) {
            mouse.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, px, py + dy, 0));
        }
        mouse.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, px, py + dy, 0));
    }

    @Test
    public void mouseKeyboardAndShortcutsReachHost() {
        type(R.id.edit_text_adress, "pc-8.example.org");
        type(R.id.edit_text_seesion_desktop, "desk-session");
        demo.findViewById(R.id.button_login).performClick();
        Intent open = Stage.awaitValue(() -> Stage.nextStarted(demo, RemoteDesktopActivity.class), 5000);
        RemoteDesktopActivity desk = Robolectric.buildActivity(RemoteDesktopActivity.class, open).setup().get();
        View mouse = desk.findViewById(R.id.remote_desktop_mouse);
        // The translation places the mouse so its tip points at (100, 100) on the scaled desktop.
        mouse.setTranslationX(100);
        mouse.setTranslationY(100);
        touch(mouse, 40, 40, 0);    // left button
        touch(mouse, 78, 52, 40);   // wheel dragged down 40 px: one step
        touch(mouse, 84, 130, 0);   // menu strip -> shortcut menu
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.ll_mouse_menu_copy).performClick();
        desk.findViewById(R.id.remote_desktop_toolbar_keyboard).performClick();
        desk.findViewById(R.id.btn_id_ctrl).performClick();     // latched
        desk.findViewById(R.id.btn_id_fun).performClick();      // basic keys
        desk.findViewById(R.id.btn_id_esc).performClick();      // Ctrl+Esc, then the latch is let go
        // Only the first seven and the last three messages are checked, so the messages logged
        // while the keyboard opens are not pinned.
        List<String> got = hostReceived();
        // the mouse's tip at (100, 100) on the 4x scaled-down desktop is the host's (400, 400)
        assertEquals(Arrays.asList("MouseLBDown 400 400", "MouseLBUp 400 400", "MouseHover 400 400", "MouseHover 400 400",
                "MouseWheel 100", "HotKey c LCONTROL", "KeyDown LCONTROL 0"), got.subList(0, 7));
        assertEquals(Arrays.asList("KeyDown ESCAPE 0", "KeyUp ESCAPE 0", "KeyUp LCONTROL 0"), got.subList(got.size() - 3, got.size()));
    }

    /** The peer's command of the remote-control protocol (sMsgType 31), as its PC client sends it. */
    private static String command(int type, int state, String data) {
        // sMsgType goes as the string "31", while MsgType and MsgState go as numbers; Code is left
        // empty.
        JsonObject o = new JsonObject();
        o.addProperty("sMsgType", "31");
        o.addProperty("MsgType", type);
        o.addProperty("MsgState", state);
        o.addProperty("Data", data);
        o.addProperty("Code", "");
        return o.toString();
    }

    /** A call of the IM server stand-in's SDK endpoint, as the peer's device makes it. */
    private static JsonObject im(String op, JsonObject body) throws Exception {
        // POSTs the JSON body, encoded as UTF-8, to /ecsdk/<op> and parses the reply; an empty
        // reply counts as {}.
        HttpURLConnection c = (HttpURLConnection) new URL(Stage.server().url() + "/ecsdk/" + op).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter makes the whole stream a single token; an empty stream has no token,
        // and the "{}" fallback applies.
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(sc.hasNext() ? sc.next() : "{}").getAsJsonObject();
        }
    }

    private static void peerSends(String session, String userData) throws Exception {
        JsonObject m = new JsonObject();
        // nanoTime keeps each message id different between calls.
        m.addProperty("msgId", "pc" + System.nanoTime());
        m.addProperty("type", "CMD");
        m.addProperty("to", ME);
        // The command travels as a string in userData, addressed to the signed-in user; the
        // command body is left empty.
        m.addProperty("userData", userData);
        m.addProperty("bodyClass", "com.yuntongxun.ecsdk.im.ECCmdMessageBody");
        m.add("body", new JsonObject());
        JsonObject req = new JsonObject();
        req.addProperty("session", session);
        req.add("message", m);
        im("message/send", req);
    }

    /**
     * ME is the signed-in user who receives the peer's commands; PEER is the chat partner played
     * by this test.
     */
    private static final String ME = "rx1001";
    private static final String PEER = "rx1002";

    @Test
    public void peerStartsRemoteControlFromChat() throws Exception {
        com.obrevo.rsperson.ui.activity.MainActivity main = Stage.signIn();
        // Opening the single chat only records an intent, which is then used to build the chat
        // screen by hand.
        IMPluginManager.getManager().startSingChat(main, PEER);
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
                Stage.nextStarted(main, ChattingActivity.class)).setup().get();
        JsonObject login = new JsonObject();
        login.addProperty("account", PEER);
        login.addProperty("appKey", "8a0000000000000000000000000000a1");
        login.addProperty("token", "0b0000000000000000000000000000b2");
        login.addProperty("deviceType", "PC");
        // The peer signs in as a PC device; the session it gets back is used for every later send
        // and poll.
        String peer = im("login", login).get("session").getAsString();

        // the PC asks for the verification code: the chat opens the code dialog, the code goes back to the PC
        peerSends(peer, command(4, 1, ""));
        // The chat has to start the code dialog, addressed to the peer through the mRecipients
        // extra.
        Intent ask = Stage.awaitValue(() -> Stage.nextStarted(chat, RXSunCodeDialog.class), 8000);
        assertNotNull("no code dialog", ask);
        assertEquals(PEER, ask.getStringExtra("mRecipients"));
        Robolectric.buildActivity(RXSunCodeDialog.class, ask).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("4711");
        // The dialog's confirm button is taken from its mPositiveView field by reflection and
        // clicked.
        ReflectionHelpers.<View>getField(dialog, "mPositiveView").performClick();
        JsonObject poll = new JsonObject();
        poll.addProperty("session", peer);
        poll.addProperty("ack", 0);
        poll.addProperty("wait", 0);
        assertTrue(Stage.await(() -> {
            try {
                // The reply's command sits as a string inside the polled message, so its quotes
                // arrive backslash-escaped; the check therefore looks for "Code":"4711" in that
                // escaped form.
                return im("poll", poll).toString().contains("\\\"Code\\\":\\\"4711\\\"");
            } catch (Exception e) {
                return false;
            }
        }, 6000));

        // the PC answers with its address and session: the desktop connects and its first frame opens
        peerSends(peer, command(2, 0, "pc-8.example.org\nsession-77"));
        Intent desk = Stage.awaitValue(() -> Stage.nextStarted(chat, RemoteDesktopActivity.class), 8000);
        assertNotNull("remote control did not start", desk);
        // Data "pc-8.example.org\nsession-77" splits at the newline into address and session, and
        // the session is passed on as the soundsession extra.
        assertEquals("session-77", desk.getStringExtra("soundsession"));

        // the PC ends it; an address nobody asked for connects nothing
        peerSends(peer, command(3, 0, ""));
        // Once the end command has been handled, the host reports no screens.
        assertTrue(Stage.await(() -> RemoteDesktopJni.getInstance().GetScreenCount() == 0, 6000));
        // This address comes without a fresh code request before it.
        peerSends(peer, command(2, 0, "pc-9.example.org\nsession-78"));
        Stage.idle(1500);
        // Nothing may start within the 1500 ms of idling.
        assertNull(Stage.nextStarted(chat, RemoteDesktopActivity.class));
    }

    /**
     * A depth-first search that returns the first EditText in the dialog's view tree, or null when
     * there is none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * The expected text is read from the app's resources, so the assertion follows the resource
     * and no literal is written into the test.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
