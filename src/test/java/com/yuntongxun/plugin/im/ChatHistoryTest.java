/*
 * Drives the chat screens of a signed-in user under Robolectric. Each test signs in, has a second
 * account (the peer) send messages through the local server, then opens history, calendar, file,
 * search, merged-record, notification and viewer screens and checks their lists, started intents,
 * dialogs and toasts. A click that starts a screen only queues its intent here, so each test reads
 * that intent with Stage.nextStarted and builds the activity itself. Helpers at the end send FILE
 * messages (upload, then message/send), find a message's row, give view trees a fixed size so list
 * rows exist, and search the view tree depth-first.
 */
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrevo.common_im.transfer.RXDetailDialog;
import com.obrevo.common_im.transfer.RXLocationDetailDialog;
import com.obrevo.common_im.transfer.RXMultiDetailDialog;
import com.obrevo.common_im.transfer.RXVideoDetailDialog;
import com.obrevo.common_im.transfer.RXWebDetailDialog;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.SelectChatInfoActivity;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.history.FileHistoryActivity;
import com.yuntongxun.plugin.im.ui.multi.MultiMessageInfoActivity;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.contact.SinglePersonInfo;
import com.yuntongxun.plugin.im.ui.history.MessageCalendarActivity;
import com.yuntongxun.plugin.im.ui.history.MessageHistoryActivity;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** History, merged content, notifications and system lists of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    /**
     * Runs once before any test of the class, so rsperson.server already points at the local
     * server when the first screen reads it; Stage.server keeps that one instance for the whole
     * run.
     */
    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    /**
     * Two peer messages, then a keyword filter, then the month view: checks that history lists
     * both messages in order, that the search narrows them to one, and that today's cell leads
     * back to the chat.
     */
    @Test
    public void historySearchAndCalendar() throws Exception {
        MainActivity main = ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        ChattingActivity chat = ChatTest.openChat(main, ChatTest.PEER);
        lina.send(ChatTest.ME, "budget draft");
        lina.send(ChatTest.ME, "lunch at noon");
        // awaitValue idles the main looper in 50 ms steps for up to 6 s until the later message
        // has a row in the open chat.
        assertNotNull(Stage.awaitValue(() -> ChatTest.row(chat, "lunch at noon"), 6000));

        // The contact's settings screen is built straight from an intent with the recipients extra
        // rather than reached through the chat's menu.
        Intent settings = new Intent(chat, SinglePersonInfo.class).putExtra("recipients", ChatTest.PEER);
        SinglePersonInfo info = Robolectric.buildActivity(SinglePersonInfo.class, settings).setup().get();
        info.findViewById(R.id.news_history).performClick();
        // performClick only queues the intent; nextStarted drops any other queued screens before
        // the history one and gives null when none matches, which the assertion reports.
        Intent intent = Stage.nextStarted(info, MessageHistoryActivity.class);
        assertNotNull("settings open the history", intent);
        MessageHistoryActivity history = Robolectric.buildActivity(MessageHistoryActivity.class, intent).setup().get();
        Stage.idle(500);
        ListView list = history.findViewById(R.id.chatting_history_lv);
        // texts joins text rows with "|" in adapter order, so the substring proves both messages
        // are listed and in send order; the whole join is the failure message.
        assertTrue(texts(list.getAdapter()), texts(list.getAdapter()).contains("budget draft|lunch at noon"));

        ((EditText) history.findViewById(R.id.ytx_search_et)).setText("budget");
        // The search filter is given 300 ms of looper time to run before the list is read.
        Stage.idle(300);
        // With "budget" as the filter only one row is left, so the join is its text alone, without
        // any separator.
        assertEquals("budget draft", texts(list.getAdapter()));

        Intent month = new Intent(history, MessageCalendarActivity.class)
                .putExtra("sessionId", ChatTest.PEER).putExtra("sessionName", "lina");
        // The calendar is opened directly with the session id and the name shown in its title
        // extra.
        MessageCalendarActivity calendar = Robolectric.buildActivity(MessageCalendarActivity.class, month).setup().get();
        Stage.idle(500);
        View root = calendar.getWindow().getDecorView();
        // The decor view gets an exact 720x1280 size and a layout pass so the month grid creates
        // its day views before day() searches them.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // day() returns today's cell only if it carries a Calendar tag and a click listener; null
        // here fails with "today has messages".
        View today = day(root);
        assertNotNull("today has messages", today);
        today.performClick();
        Intent located = Stage.nextStarted(calendar, ChattingActivity.class);
        assertNotNull("the day opens the chat", located);
        // The chat opened from a day must carry the message to scroll to.
        assertNotNull(located.getStringExtra("locate_msg_id"));
    }

    @Test
    public void historyOfAChatWithoutMessagesOpens() throws Exception {
        MainActivity main = ChatTest.signIn();
        // A session with no messages sent to or from it in this test, so the history starts empty.
        ChattingActivity chat = ChatTest.openChat(main, "rx1005");
        SinglePersonInfo info = Robolectric.buildActivity(SinglePersonInfo.class,
                new Intent(chat, SinglePersonInfo.class).putExtra("recipients", "rx1005")).setup().get();
        info.findViewById(R.id.news_history).performClick();
        Intent intent = Stage.nextStarted(info, MessageHistoryActivity.class);
        assertNotNull("settings open the history", intent);
        MessageHistoryActivity history = Robolectric.buildActivity(MessageHistoryActivity.class, intent).setup().get();
        Stage.idle(500);
        // An empty history must still build its list, with an adapter of zero rows rather than a
        // failure.
        assertEquals(0, ((ListView) history.findViewById(R.id.chatting_history_lv)).getAdapter().getCount());
    }

    @Test
    public void newMessageNotificationOpensTheChat() throws Exception {
        MainActivity main = ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        lina.send(ChatTest.ME, "are you there");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 8 s for the first posted notification; the lambda yields null while none
        // exists so awaitValue keeps idling.
        Notification n = Stage.awaitValue(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null
                : shadowOf(nm).getAllNotifications().get(0), 8000);
        assertNotNull("a new-message notification", n);
        // The notification's PendingIntent is read back as the intent it would start, so its
        // target and extras can be checked without tapping.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChattingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(ChatTest.PEER, tap.getStringExtra("recipients"));

        // Cleared here so the check below only sees notifications posted after the chat is open.
        nm.cancelAll();
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, tap).setup().get();
        lina.send(ChatTest.ME, "second");
        assertNotNull(Stage.awaitValue(() -> ChatTest.row(chat, "second"), 6000));
        // A message arriving in the chat that is on screen must post no notification.
        assertTrue("no notification for the open chat", shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void fileHistoryAndChatSearch() throws Exception {
        MainActivity main = ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        ChattingActivity chat = ChatTest.openChat(main, ChatTest.PEER);
        lina.send(ChatTest.ME, "minutes attached");
        // Uploads 19 bytes as minutes.txt and sends them as a FILE message with no userData;
        // returns the message id.
        String fileId = sendFile(lina, ChatTest.ME, "minutes.txt", "agreed: ship friday".getBytes("UTF-8"), null);
        assertNotNull(Stage.awaitValue(() -> rowOf(chat, fileId), 6000));

        SinglePersonInfo info = Robolectric.buildActivity(SinglePersonInfo.class,
                new Intent(chat, SinglePersonInfo.class).putExtra("recipients", ChatTest.PEER)).setup().get();
        info.findViewById(R.id.news_file_history).performClick();
        Intent files = Stage.nextStarted(info, FileHistoryActivity.class);
        assertNotNull("settings open the chat's files", files);
        FileHistoryActivity history = Robolectric.buildActivity(FileHistoryActivity.class, files).setup().get();
        Stage.idle(300);
        // Without a layout pass the ListView creates no child rows and getChildAt(0) below would
        // be null.
        layout(history.getWindow().getDecorView());
        ListView list = history.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(fileId, ((RXMessage) list.getAdapter().getItem(0)).getMsgId());
        list.getChildAt(0).findViewById(R.id.downloadBtn).performClick();
        // Polls the stored message until its local file exists with 19 bytes, the length of the
        // ASCII text uploaded, so each char is one byte.
        assertTrue("the file is downloaded", Stage.await(() -> {
            RXMessage m = DBECMessageTools.getInstance().getECMessage(fileId);
            String local = ((ECFileMessageBody) m.getBody()).getLocalUrl();
            return local != null && new File(local).length() == "agreed: ship friday".length();
        }, 6000));

        // The same settings screen also opens the search over this chat's messages.
        info.findViewById(R.id.select_chatinfo).performClick();
        Intent search = Stage.nextStarted(info, SelectChatInfoActivity.class);
        assertNotNull("settings open the chat search", search);
        SelectChatInfoActivity select = Robolectric.buildActivity(SelectChatInfoActivity.class, search).setup().get();
        ListView results = select.findViewById(R.id.ytx_search_chat_content_lv);
        ((EditText) select.findViewById(R.id.ytx_search_et)).setText("no such words");
        // Asserted right after setText with no looper run, so the search result is expected to
        // update at once.
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, select.findViewById(R.id.ytx_empty_search_result_tv).getVisibility());
        ((EditText) select.findViewById(R.id.ytx_search_et)).setText("minutes");
        // "minutes" matches the text message, giving one result.
        assertEquals(1, results.getAdapter().getCount());
        // A click on position 0 needs no row view; the list's item listener gets the position.
        results.performItemClick(null, 0, 0);
        Intent located = Stage.nextStarted(select, ChattingActivity.class);
        assertNotNull("a result opens the chat", located);
        // The chat must be told to locate exactly the message of the clicked result.
        assertEquals(((RXMessage) results.getAdapter().getItem(0)).getMsgId(), located.getStringExtra("locate_msg_id"));
    }

    @Test
    public void mergedMessageShowsItsItems() throws Exception {
        MainActivity main = ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        ChattingActivity chat = ChatTest.openChat(main, ChatTest.PEER);
        // Two entries of a merged chat record, each with type, sender account, time in ms, title
        // and content.
        String items = "[{\"merge_type\":\"0\",\"merge_account\":\"rx1003\",\"merge_time\":\"1700000000000\","
                + "\"merge_title\":\"plan A\",\"merge_content\":\"plan A\"},"
                + "{\"merge_type\":\"0\",\"merge_account\":\"rx1002\",\"merge_time\":\"1700000060000\","
                + "\"merge_title\":\"plan B\",\"merge_content\":\"plan B\"}]";
        // sMsgType 14 in userData marks the FILE message as a merged record; title and msgDesc are
        // what the chat row shows.
        String userData = "{\"sMsgType\":\"14\",\"title\":\"Chat record\",\"msgDesc\":\"plan A plan B\"}";
        // The record file holds the Base64 text of the JSON array, stored as UTF-8 bytes.
        String merged = sendFile(lina, ChatTest.ME, "1_multi.txt",
                Base64.encode(items.getBytes("UTF-8")).getBytes("UTF-8"), userData);
        assertNotNull(Stage.awaitValue(() -> rowOf(chat, merged), 6000));
        // tagged lays the list out and picks the view whose ViewHolderTag is of the merged-record
        // type and holds this message.
        View row = tagged(ChatTest.fragment(chat).getListView(), merged, ViewHolderTag.TagType.TAG_IM_MULTI_MSG);
        assertNotNull("the merged row", row);
        row.performClick();
        Intent open = Stage.nextStarted(chat, MultiMessageInfoActivity.class);
        assertNotNull("tapping it opens the record", open);
        MultiMessageInfoActivity info = Robolectric.buildActivity(MultiMessageInfoActivity.class, open).setup().get();
        RecyclerView list = info.findViewById(R.id.recyclerView);
        // The record is fetched and decoded after the screen opens, so the test waits until both
        // items are in the list.
        assertTrue("both items shown", Stage.await(() -> list.getAdapter().getItemCount() == 2, 6000));

        // the record once downloaded also opens in the forwarded-content viewer
        Intent viewer = new Intent(chat, RXMultiDetailDialog.class)
                .putExtra("MULTI_MESSAGE", DBECMessageTools.getInstance().getECMessage(merged));
        // The viewer activity shows its content in a dialog, so the list is read from the latest
        // dialog, not the activity.
        Robolectric.buildActivity(RXMultiDetailDialog.class, viewer).setup();
        RecyclerView shown = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(2, shown.getAdapter().getItemCount());

        // a record whose file is gone on the server is reported, not shown
        String gone = sendMessage(lina, ChatTest.ME, "FILE", "com.yuntongxun.ecsdk.im.ECFileMessageBody",
                fileBody("2_multi.txt", Stage.server().url() + "/files/none-such.txt", 10), userData);
        // A FILE message whose remoteUrl names a file the local server does not have, carrying the
        // same merged-record userData.
        RXMessage lost = Stage.awaitValue(() -> rowOf(chat, gone), 6000);
        Robolectric.buildActivity(MultiMessageInfoActivity.class,
                new Intent(chat, MultiMessageInfoActivity.class).putExtra("MULTI_MESSAGE", lost)).setup();
        // Opening that record must end in the download-failed toast; the test waits up to 6 s
        // since the fetch runs off the main thread.
        assertTrue(Stage.await(() -> chat.getString(R.string.ytx_file_download_fail).equals(ShadowToast.getTextOfLatestToast()), 6000));
    }

    /**
     * Opens the text, web page, video and location viewers, each built from its intent extras.
     */
    @Test
    public void forwardedContentViewers() throws Exception {
        MainActivity main = ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        ChattingActivity chat = ChatTest.openChat(main, ChatTest.PEER);
        lina.send(ChatTest.ME, "see the detail");
        RXMessage m = Stage.awaitValue(() -> ChatTest.row(chat, "see the detail"), 6000);
        assertNotNull(m);
        Intent open = new Intent(chat, RXDetailDialog.class).putExtra("rxMessage", m);
        // The text viewer shows the message's text in a dialog.
        Robolectric.buildActivity(RXDetailDialog.class, open).setup();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("see the detail", ((TextView) shown.findViewById(R.id.ytx_textview)).getText().toString());

        String page = Stage.server().url() + "/pages/banner/1.html";
        Robolectric.buildActivity(RXWebDetailDialog.class,
                new Intent(chat, RXWebDetailDialog.class).putExtra("com.yuntongxun.rongxin_rawUrl", page)).setup();
        // The WebView is found by type anywhere in the dialog's window.
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        // The shadow records the URL handed to loadUrl, so the page need not be rendered.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        File clip = new File(chat.getCacheDir(), "clip.mp4");
        // Four bytes are enough: the shadow media player never reads the file.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        // Registers a 3000 ms duration with no preparation delay for this path, so the shadow
        // player can be prepared with it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Robolectric.buildActivity(RXVideoDetailDialog.class,
                new Intent(chat, RXVideoDetailDialog.class).putExtra("url", clip.getPath())).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.video_view));

        RXLocationDetailDialog place = Robolectric.buildActivity(RXLocationDetailDialog.class,
                new Intent(chat, RXLocationDetailDialog.class).putExtra("com.yuntongxun.rongxin.location_addr", "Gate 3")
                        .putExtra("com.yuntongxun.rongxin.location_lat", 39.91).putExtra("com.yuntongxun.rongxin.location_lng", 116.39))
                .setup().get();
        // A place given by address, latitude and longitude opens in view mode; the private flag is
        // read by reflection.
        assertTrue("a sent place opens to be viewed", ReflectionHelpers.<Boolean>getField(place, "mViewMode"));
    }

    /** Uploads the bytes as the peer and sends them as a FILE message; returns its id. */
    static String sendFile(ChatTest.Peer peer, String to, String name, byte[] data, String userData) throws Exception {
        // POSTs the raw bytes to the server's upload endpoint, naming the peer's session and the
        // file name in the query.
        HttpURLConnection c = (HttpURLConnection) new URL(Stage.server().url() + "/ecsdk/file/upload?session="
                + URLEncoder.encode(peer.session, "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        String url;
        // The \A delimiter makes next() return the whole reply body as one token.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The reply's url field is where the uploaded file can be downloaded.
            url = JsonParser.parseString(s.next()).getAsJsonObject().get("url").getAsString();
        }
        // The length sent is the byte count, which the chat compares with the downloaded file.
        return sendMessage(peer, to, "FILE", "com.yuntongxun.ecsdk.im.ECFileMessageBody", fileBody(name, url, data.length), userData);
    }

    /**
     * The JSON shape of a file message body: name, download URL and size in bytes.
     */
    static JsonObject fileBody(String name, String url, long length) {
        JsonObject body = new JsonObject();
        body.addProperty("fileName", name);
        body.addProperty("remoteUrl", url);
        body.addProperty("length", length);
        return body;
    }

    static String sendMessage(ChatTest.Peer peer, String to, String type, String bodyClass, JsonObject body, String userData)
            throws Exception {
        JsonObject m = new JsonObject();
        // nanoTime makes the fallback id differ from call to call within the run.
        String id = "peer" + System.nanoTime();
        m.addProperty("msgId", id);
        m.addProperty("type", type);
        m.addProperty("to", to);
        m.addProperty("userData", userData);
        m.addProperty("bodyClass", bodyClass);
        m.add("body", body);
        // peer.mine() gives the request fields that identify the sending peer; the message is
        // added to them.
        JsonObject req = peer.mine();
        req.add("message", m);
        JsonObject reply = ChatTest.Peer.call("message/send", req);
        // The server's id is used when the reply has one, else the id made here, so callers can
        // always find the row.
        return reply.has("msgId") ? reply.get("msgId").getAsString() : id;
    }

    /** The shown row of the message, or null. */
    static RXMessage rowOf(ChattingActivity chat, String msgId) {
        // Scans the chat list's adapter; entries that are not RXMessage are skipped.
        ListAdapter a = ChatTest.fragment(chat).getListView().getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof RXMessage && msgId.equals(((RXMessage) a.getItem(i)).getMsgId())) {
                return (RXMessage) a.getItem(i);
            }
        }
        return null;
    }

    /**
     * Gives the tree an exact 720x1280 size and lays it out, so lists create their row views.
     */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The view of the list whose tag is the message's tag of the type. */
    static View tagged(ListView list, String msgId, int type) {
        // Only rows that fit in 800 px are created, so the message must be among the rows shown at
        // that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return find(list, v -> v.getTag() instanceof ViewHolderTag && ((ViewHolderTag) v.getTag()).type == type
                && ((ViewHolderTag) v.getTag()).detail != null && msgId.equals(((ViewHolderTag) v.getTag()).detail.getMsgId()));
    }

    static <T extends View> T find(View v, Class<T> type) {
        // The typed form of find below; when nothing matches, casting null gives null.
        return type.cast(find(v, type::isInstance));
    }

    /**
     * Depth-first, parent before children, returning the first view the test accepts, or null.
     */
    static View find(View v, java.util.function.Predicate<View> test) {
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), test);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Rows without text, such as file messages, are left out, so the join holds text messages
     * only.
     */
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
        // A cell counts only if tagged with a Calendar and clickable; it is matched to today by
        // year and day of year.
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
