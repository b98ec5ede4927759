package com.yuntongxun.plugin.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrevo.common_im.service.InitIntentService;
import com.obrevo.common_im.service.YuntxNotifyReceiver;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBMomentMessageTools;
import com.yuntongxun.plugin.circle.dao.DBMomentTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;
import com.yuntongxun.plugin.circle.dao.bean.Comment;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.common.AppMgr;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import localserver.Store;

/** P22 F1, F3, F5, F8: the moments timeline of the signed-in seed user (rx1001) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    static final String ME = "rx1001";

    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    /** The app's start as the host runs it (MyApp started InitIntentService), then the seed user's sign-in. */
    public static MainActivity signIn() {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        Intent init;
        while ((init = shadowOf(app).getNextStartedService()) != null) {
            if (InitIntentService.class.getName().equals(init.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitIntentService.class, init).create().handleIntent();
            }
        }
        return Stage.signIn();
    }

    /**
     * Each test is a fresh start of the app, but the sandbox keeps static fields between tests: the database holder
     * still holds the last test's database and the table sets registered by its start.
     */
    static void newProcess() {
        try {
            java.lang.reflect.Field f = com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper.class.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
            com.yuntongxun.plugin.greendao3.bean.DaoMaster.mList.clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The newest moment, of `account` (with pictures: names of the server's files), put straight into the server's store; its id. */
    static long serverMoment(String account, String content, String... files) {
        Store store = Stage.server().store();
        synchronized (store) {
            long id = 0;
            // the newest: a later second than every other moment
            long ctime = System.currentTimeMillis() / 1000;
            for (JsonObject m : store.table("moments")) {
                id = Math.max(id, m.get("id").getAsLong());
                ctime = Math.max(ctime, Long.parseLong(Store.text(m, "ctime")) + 1);
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", id + 1);
            m.addProperty("account", account);
            m.addProperty("msgType", 0);
            m.addProperty("content", content);
            m.addProperty("subject", "");
            JsonArray urls = new JsonArray();
            for (String f : files) {
                urls.add(f);
            }
            m.add("fileUrl", urls);
            m.addProperty("version", String.valueOf(System.currentTimeMillis()));
            m.addProperty("ctime", String.valueOf(ctime));
            store.table("moments").add(m);
            return id + 1;
        }
    }

    static MomentActivity openTimeline(int rows) {
        MomentActivity activity = Robolectric.buildActivity(MomentActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // header + rows + load-more footer
        assertTrue("timeline shows " + rows + " moments",
                Stage.await(() -> list.getAdapter().getItemCount() >= rows + 2, 15000));
        Stage.idle(200);
        return activity;
    }

    /** The view `id` of the row at adapter position `position` (0 is the header). */
    static View row(MomentActivity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        Stage.idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " laid out", holder);
        return holder.itemView.findViewById(id);
    }

    static void popupAction(MomentActivity activity, int position, int action) {
        row(activity, position, R.id.popup_icon).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
        Stage.idle(100);
    }

    /** The user's pull on a SwipeRefreshLayout: its refresh listener runs. */
    static void pull(View layout) {
        try {
            java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void timelineLoadsPagesAndRefreshes() {
        for (int i = 0; i < 11; i++) {
            serverMoment("rx1004", "page moment " + i);
        }
        signIn();
        MomentActivity activity = openTimeline(10);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the first page: the 10 newest
        assertEquals(12, list.getAdapter().getItemCount());
        // scrolling to the footer asks for the next page, older ones, none twice
        int live = 0;
        synchronized (Stage.server().store()) {
            for (JsonObject m : Stage.server().store().table("moments")) {
                live += Store.flag(m, "deleted") ? 0 : 1;
            }
        }
        int expected = Math.min(live, 20) + 2;
        list.scrollToPosition(11);
        assertTrue("second page", Stage.await(() -> list.getAdapter().getItemCount() == expected, 10000));
        Stage.idle(300);
        assertEquals(expected, list.getAdapter().getItemCount());

        // a moment published elsewhere comes with a pull-to-refresh
        serverMoment("rx1002", "refreshed");
        pull(activity.findViewById(R.id.swipeRefreshLayout));
        assertTrue("refresh brings the new moment first", Stage.await(() ->
                "refreshed".contentEquals(((TextView) row(activity, 1, R.id.id_source_textview)).getText()), 10000));
    }

    @Test
    public void praiseCommentReplyAndDeletes() {
        long mine = serverMoment(ME, "my own moment");
        signIn();
        MomentActivity activity = openTimeline(3);
        String key = String.valueOf(mine);

        // praise my own newest moment (row 1) from its pop-up
        popupAction(activity, 1, R.id.praise_ll);
        assertTrue("praise stored", Stage.await(() -> DBPraiseTools.getInstance().isPraise(key), 5000));

        // an empty comment is refused before any request
        popupAction(activity, 1, R.id.comment_ll);
        View dialog = commentDialog(activity);
        dialog.findViewById(R.id.send).performClick();
        assertEquals(activity.getString(R.string.tip_empty_comment), ShadowToast.getTextOfLatestToast());
        assertTrue(DBCommentTools.getInstance().queryComment(key).isEmpty());
        // a comment
        ((EditText) dialog.findViewById(R.id.commentEt)).setText("first comment");
        dialog.findViewById(R.id.send).performClick();
        assertTrue("comment stored", Stage.await(() -> DBCommentTools.getInstance().queryComment(key).size() == 1, 5000));

        // unpraise
        popupAction(activity, 1, R.id.praise_ll);
        assertTrue("praise withdrawn", Stage.await(() -> !DBPraiseTools.getInstance().isPraise(key), 5000));

        // a long press on the text favourites it (MomentManager -> the app's CircleImpl)
        row(activity, 1, R.id.id_source_textview).performLongClick();
        choose(activity.getString(R.string.app_favorite));
        assertTrue("moment text favourited", Stage.await(() -> {
            for (JsonObject c : Stage.server().store().where("collects", "account", ME)) {
                if (Store.text(c, "txtContent").contains("my own moment")) {
                    return true;
                }
            }
            return false;
        }, 5000));

        // delete own moment: its comments go with it
        row(activity, 1, R.id.del_icon).performClick();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.app_ok));
        assertTrue("moment deleted", Stage.await(() -> DBMomentTools.getInstance().getMomentById(key) == null, 5000));
        assertTrue(DBCommentTools.getInstance().queryComment(key).isEmpty());
    }

    /** Taps the view under `root` that shows `text`. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("\"" + text + "\" shown", v);
        v.performClick();
        Stage.idle(100);
    }

    /** Whether a row of `list` shows `text` (each row scrolled to in turn). */
    static boolean shows(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Stage.idle(30);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && find(holder.itemView, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Picks the entry `title` of the latest menu dialog (RXContentMenuHelper's item list). */
    public static void choose(String title) {
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                Stage.idle(100);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static View commentDialog(MomentActivity activity) {
        androidx.fragment.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag("custom");
        assertNotNull("comment input shown", f);
        return f.getView();
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** A circle push as the IM SDK hands it to the app's receiver (server message type 30). */
    static void push(String sender, JsonObject domain, String content) {
        JsonObject push = new JsonObject();
        push.addProperty("msgType", 30);
        push.addProperty("msgId", "push" + System.nanoTime());
        push.addProperty("msgSender", sender);
        push.addProperty("msgReceiver", ME);
        push.addProperty("msgDateCreated", String.valueOf(System.currentTimeMillis()));
        push.addProperty("msgContent", b64(content));
        push.addProperty("msgDomain", b64(domain.toString()));
        new YuntxNotifyReceiver().onReceiveServerUndefineMessage(RuntimeEnvironment.getApplication(), push.toString());
    }

    @Test
    public void pushedPraiseAndCommentRaiseTheBannerAndMessages() {
        long mine = serverMoment(ME, "pushed on");
        signIn();
        MomentActivity activity = openTimeline(3);
        JsonObject praise = new JsonObject();
        praise.addProperty("msgType", 20);
        praise.addProperty("id", "71");
        praise.addProperty("msgId", String.valueOf(mine));
        push("rx1002", praise, "");
        JsonObject comment = new JsonObject();
        comment.addProperty("msgType", 22);
        comment.addProperty("id", "72");
        comment.addProperty("msgId", String.valueOf(mine));
        push("rx1003", comment, "nice one");
        Stage.idle(300);

        List<Comment> comments = DBCommentTools.getInstance().queryComment(String.valueOf(mine));
        assertEquals(1, comments.size());
        assertEquals("nice one", comments.get(0).getContent());
        assertEquals(1, DBPraiseTools.getInstance().queryPraise(String.valueOf(mine)).size());
        // the banner over the timeline counts the two unread notices
        View banner = row(activity, 0, R.id.ytx_moment_msg_ll);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.ytx_new_moment_message, 2),
                ((TextView) row(activity, 0, R.id.ytx_msg_tips)).getText().toString());

        // F5: the banner opens the notices, which are then read; clearing empties them
        banner.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MomentMessageActivity.class.getName(), next.getComponent().getClassName());
        MomentMessageActivity messages = Robolectric.buildActivity(MomentMessageActivity.class, next).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        assertTrue(Stage.await(() -> list.getAdapter().getItemCount() >= 2, 3000));
        assertTrue(DBMomentMessageTools.getInstance().queryMomentMessage().isEmpty());

        // a push deleting the moment removes it with its praise and comment
        JsonObject del = new JsonObject();
        del.addProperty("msgType", 30);
        del.addProperty("msgId", String.valueOf(mine));
        push("rx1001", del, String.valueOf(mine));
        assertNull(DBMomentTools.getInstance().getMomentById(String.valueOf(mine)));
        assertTrue(DBCommentTools.getInstance().queryComment(String.valueOf(mine)).isEmpty());
    }
}
