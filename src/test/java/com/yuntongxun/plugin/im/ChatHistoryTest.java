package com.yuntongxun.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.common_im.transfer.RXDetailDialog;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.contact.SinglePersonInfo;
import com.yuntongxun.plugin.im.ui.history.MessageCalendarActivity;
import com.yuntongxun.plugin.im.ui.history.MessageHistoryActivity;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** D10-D12: history, merged content, notifications and system lists of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    @Test
    public void historySearchAndCalendar() throws Exception {
        MainActivity main = ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        ChattingActivity chat = ChatTest.openChat(main, ChatTest.PEER);
        lina.send(ChatTest.ME, "budget draft");
        lina.send(ChatTest.ME, "lunch at noon");
        assertNotNull(Stage.awaitValue(() -> ChatTest.row(chat, "lunch at noon"), 6000));

        Intent settings = new Intent(chat, SinglePersonInfo.class).putExtra("recipients", ChatTest.PEER);
        SinglePersonInfo info = Robolectric.buildActivity(SinglePersonInfo.class, settings).setup().get();
        info.findViewById(R.id.news_history).performClick();
        Intent intent = Stage.nextStarted(info, MessageHistoryActivity.class);
        assertNotNull("settings open the history", intent);
        MessageHistoryActivity history = Robolectric.buildActivity(MessageHistoryActivity.class, intent).setup().get();
        Stage.idle(500);
        ListView list = history.findViewById(R.id.chatting_history_lv);
        assertTrue(texts(list.getAdapter()), texts(list.getAdapter()).contains("budget draft|lunch at noon"));

        ((EditText) history.findViewById(R.id.ytx_search_et)).setText("budget");
        Stage.idle(300);
        assertEquals("budget draft", texts(list.getAdapter()));

        Intent month = new Intent(history, MessageCalendarActivity.class)
                .putExtra("sessionId", ChatTest.PEER).putExtra("sessionName", "lina");
        MessageCalendarActivity calendar = Robolectric.buildActivity(MessageCalendarActivity.class, month).setup().get();
        Stage.idle(500);
        View root = calendar.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View today = day(root);
        assertNotNull("today has messages", today);
        today.performClick();
        Intent located = Stage.nextStarted(calendar, ChattingActivity.class);
        assertNotNull("the day opens the chat", located);
        assertNotNull(located.getStringExtra("locate_msg_id"));
    }

    @Test
    public void newMessageNotificationOpensTheChat() throws Exception {
        MainActivity main = ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        lina.send(ChatTest.ME, "are you there");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = Stage.awaitValue(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null
                : shadowOf(nm).getAllNotifications().get(0), 8000);
        assertNotNull("a new-message notification", n);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChattingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(ChatTest.PEER, tap.getStringExtra("recipients"));

        nm.cancelAll();
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, tap).setup().get();
        lina.send(ChatTest.ME, "second");
        assertNotNull(Stage.awaitValue(() -> ChatTest.row(chat, "second"), 6000));
        assertTrue("no notification for the open chat", shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void forwardedTextViewer() throws Exception {
        MainActivity main = ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        ChattingActivity chat = ChatTest.openChat(main, ChatTest.PEER);
        lina.send(ChatTest.ME, "see the detail");
        RXMessage m = Stage.awaitValue(() -> ChatTest.row(chat, "see the detail"), 6000);
        assertNotNull(m);
        Intent open = new Intent(chat, RXDetailDialog.class).putExtra("rxMessage", m);
        Robolectric.buildActivity(RXDetailDialog.class, open).setup();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("see the detail", ((TextView) shown.findViewById(R.id.ytx_textview)).getText().toString());
    }

    static String texts(ListAdapter a) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof RXMessage && ((RXMessage) item).getText() != null) {
                b.append(b.length() == 0 ? "" : "|").append(((RXMessage) item).getText());
            }
        }
        return b.toString();
    }

    /** Today's day view in the month grid when it takes taps (it has messages). */
    static View day(View v) {
        if (v.getTag() instanceof Calendar && v.hasOnClickListeners()) {
            Calendar c = (Calendar) v.getTag();
            Calendar now = Calendar.getInstance();
            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = day(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
