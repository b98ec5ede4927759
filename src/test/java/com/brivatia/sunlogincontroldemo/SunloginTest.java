package com.brivatia.sunlogincontroldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrevo.rsperson.Stage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** K1-K2: the remote-desktop demo against the SDK stand-in, which logs what the host receives. */
@RunWith(RobolectricTestRunner.class)
public class SunloginTest {
    private MainActivity demo;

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

    private static List<String> hostReceived() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RemoteDesktopJni")) {
            out.add(item.msg);
        }
        return out;
    }

    /** The "more" menu of the desktop screen, then one of its options. */
    private static void moreOption(RemoteDesktopActivity desk, int option) {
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
        Intent open = Stage.awaitValue(() -> Stage.nextStarted(demo, RemoteDesktopActivity.class), 5000);
        assertNotNull("first frame did not open the desktop", open);
        assertEquals("桌面插件已连接", text(R.id.tv_toast));
        assertEquals("sound-session", open.getStringExtra("soundsession"));

        RemoteDesktopActivity desk = Robolectric.buildActivity(RemoteDesktopActivity.class, open).setup().get();
        moreOption(desk, R.id.show_remote_desktop);
        moreOption(desk, R.id.lock_remote_desktop);
        moreOption(desk, R.id.restart_remote_host);
        assertEquals(getString(R.string.restart_sended), ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Arrays.asList("HotKey D LWIN", "WinL", "Restart"), hostReceived());

        demo.findViewById(R.id.button_disconnect).performClick();
        assertEquals("已断开", text(R.id.tv_toast));
    }

    @Test
    public void emptyAddressIsRefused() {
        type(R.id.edit_text_seesion_desktop, "desk-session");
        demo.findViewById(R.id.button_login).performClick();
        Stage.idle(800);
        assertEquals("登录地址或者桌面会话地址为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(demo).getNextStartedActivity());
    }

    @Test
    public void androidConnectOpensRemoteAndroid() {
        type(R.id.edit_text_adress, "phone-3.example.org");
        type(R.id.edit_text_seesion_desktop, "android-session");
        demo.findViewById(R.id.button_login_android).performClick();
        assertNotNull(Stage.awaitValue(() -> Stage.nextStarted(demo, RemoteAndroidActivity.class), 5000));
    }

    @Test
    public void portForwardChannelGetsLocalAddressThenIsDeleted() {
        type(R.id.edit_text_adress, "pc-8.example.org");
        type(R.id.text_seesion_forward, "fwd-session");
        demo.findViewById(R.id.btn_forward_connect).performClick();
        assertTrue(Stage.await(() -> "已连接".equals(text(R.id.tv_toast)), 5000));
        Stage.idle(300);
        type(R.id.text_remote_port, "3389");
        demo.findViewById(R.id.btn_addnew_channel).performClick();
        assertTrue(text(R.id.tv_localaddress), text(R.id.tv_localaddress).startsWith("本地访问地址(127.0.0.1:"));
        demo.findViewById(R.id.btn_delete_channel).performClick();
        assertEquals("转发通道已经删除", text(R.id.tv_localaddress));
        type(R.id.text_remote_port, "70000");
        demo.findViewById(R.id.btn_addnew_channel).performClick();
        assertEquals("端口必须在0到65535之间", ShadowToast.getTextOfLatestToast());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
