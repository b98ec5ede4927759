/*
 * Robolectric tests of the signed-in user's moments timeline, and helpers that MomentScreensTest
 * also uses. serverMoment writes rows straight into the server's store, and as sends requests over
 * HTTP on behalf of other accounts. The UI is driven through rows, pop-ups, dialogs and menu
 * entries found by text or id. Results are read back from the app's DAO tables and the server's
 * store. Each test seeds data before signIn, so the timeline's first load already sees it; counts
 * that depend on the store's total are read from the store.
 */
package com.yuntongxun.plugin.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.plugin.circle.dao.DBCommentTools;
import com.yuntongxun.plugin.circle.dao.DBMomentMessageTools;
import com.yuntongxun.plugin.circle.dao.DBMomentTools;
import com.yuntongxun.plugin.circle.dao.DBPraiseTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import localserver.Store;

/** The moments timeline of the signed-in seed user (rx1001) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    /**
     * The account whose timeline the tests open and whose own moments they publish, praise and
     * delete.
     */
    static final String ME = "rx1001";

    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    /** The app's start as the host runs it (MyApp started InitIntentService), then the seed user's sign-in. */
    public static MainActivity signIn() {
        // Returns the main activity after the app starts and the seed user signs in.
        return Stage.signIn();
    }

    /** The newest moment, of `account` (with pictures: names of the server's files), put straight into the server's store; its id. */
    static long serverMoment(String account, String content, String... files) {
        Store store = Stage.server().store();
        // Holds the store's lock so the max scans and the insert happen as one step against other
        // writers on the same lock.
        synchronized (store) {
            // The new id is one above the largest stored id, or 1 when the table is empty.
            long id = 0;
            // the newest: a later millisecond than every other moment
            long ctime = System.currentTimeMillis();
            for (JsonObject m : store.table("moments")) {
                id = Math.max(id, m.get("id").getAsLong());
                // Each existing ctime plus one raises the floor: with stored ctimes up to 5000 and
                // a clock at 4000, ctime becomes 5001.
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
            // version is ctime times 1000 as text, so 5001 gives "5001000"; ctime is stored as
            // text as well.
            m.addProperty("version", String.valueOf(ctime * 1000));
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
        // Scrolling first lays the row out, because findViewHolderForAdapterPosition returns null
        // for positions not laid out.
        list.scrollToPosition(position);
        Stage.idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " laid out", holder);
        return holder.itemView.findViewById(id);
    }

    static void popupAction(MomentActivity activity, int position, int action) {
        row(activity, position, R.id.popup_icon).performClick();
        // The pop-up is taken as the latest one Robolectric recorded for the application; the
        // action id is then clicked inside its content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
        Stage.idle(100);
    }

    /** The user's pull on a SwipeRefreshLayout: its refresh listener runs. */
    static void pull(View layout) {
        try {
            // Reads SwipeRefreshLayout's private mListener and calls onRefresh directly, because
            // setRefreshing(true) from code does not notify the listener; any reflection failure
            // becomes an AssertionError.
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
                // Counts stored moments that are not flagged deleted, since only those can appear
                // on the timeline.
                live += Store.flag(m, "deleted") ? 0 : 1;
            }
        }
        // At most two pages of 10 can be loaded, so 15 live moments expect 17 items and 30 expect
        // 22.
        int expected = Math.min(live, 20) + 2;
        list.scrollToPosition(11);
        assertTrue("second page", Stage.await(() -> list.getAdapter().getItemCount() == expected, 10000));
        // After the idle the count must not grow past expected, which would mean a page was loaded
        // twice.
        Stage.idle(300);
        assertEquals(expected, list.getAdapter().getItemCount());

        // a moment published elsewhere comes with a pull-to-refresh
        serverMoment("rx1002", "refreshed");
        pull(activity.findViewById(R.id.swipeRefreshLayout));
        assertTrue("refresh brings the new moment first", Stage.await(() ->
                "refreshed".contentEquals(((TextView) row(activity, 1, R.id.id_source_textview)).getText()), 10000));
    }

    @Test
    public void praiseCommentReplyAndDeletes() throws Exception {
        long mine = serverMoment(ME, "my own moment");
        JsonObject theirs = body("msgId", mine);
        String long3 = "well done, and done well, and well done again, done well once more and again";
        theirs.addProperty("content", long3);
        // rx1002's request, sent before sign-in, is the one comment already stored for this moment
        // when the timeline loads.
        as("rx1002", "c", theirs);
        signIn();
        MomentActivity activity = openTimeline(3);
        // The DAO queries key moments by the id as a string.
        String key = String.valueOf(mine);

        // praise my own newest moment (row 1) from its pop-up
        popupAction(activity, 1, R.id.praise_ll);
        assertTrue("praise stored", Stage.await(() -> DBPraiseTools.getInstance().isPraise(key), 5000));

        // an empty comment is refused before any request
        popupAction(activity, 1, R.id.comment_ll);
        View dialog = commentDialog(activity);
        dialog.findViewById(R.id.send).performClick();
        assertEquals(activity.getString(R.string.tip_empty_comment), ShadowToast.getTextOfLatestToast());
        // Still only rx1002's stored comment: the empty send made no request.
        assertEquals(1, DBCommentTools.getInstance().queryComment(key).size());
        // a comment
        ((EditText) dialog.findViewById(R.id.commentEt)).setText("first comment");
        dialog.findViewById(R.id.send).performClick();
        // rx1002's comment plus the new one makes 2.
        assertTrue("comment stored", Stage.await(() -> DBCommentTools.getInstance().queryComment(key).size() == 2, 5000));
        // a tap on the colleague's comment replies to it
        Stage.idle(300);
        comment(activity, "well done").performClick();
        Stage.idle(100);
        dialog = commentDialog(activity);
        ((EditText) dialog.findViewById(R.id.commentEt)).setText("thanks");
        dialog.findViewById(R.id.send).performClick();
        // The reply must be stored with rx1002 as its accepter, which shows the tap on rx1002's
        // comment set the reply target.
        assertTrue("reply stored", Stage.await(() -> DBCommentTools.getInstance().queryComment(key).stream()
                .anyMatch(c -> "thanks".equals(c.getContent()) && "rx1002".equals(c.getAccepterAccount())), 5000));
        // a tap on my own comment offers to delete it (the row is redrawn by a refresh)
        pull(activity.findViewById(R.id.swipeRefreshLayout));
        Stage.idle(1000);
        // the "..." of a long comment opens its whole text
        View item = comment(activity, "well done");
        // Climbs from the comment's text up to the first ancestor that contains the tvTelescopic
        // view.
        while (item.findViewById(R.id.tvTelescopic) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.tvTelescopic).performClick();
        Intent whole = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailsActivity.class.getName(), whole.getComponent().getClassName());
        CommentDetailsActivity details = Robolectric.buildActivity(CommentDetailsActivity.class, whole).setup().get();
        assertEquals(long3, ((TextView) details.findViewById(R.id.commentTv)).getText().toString());
        comment(activity, "first comment").performClick();
        Stage.idle(100);
        choose(activity.getString(R.string.app_delete));
        assertTrue("comment deleted", Stage.await(() -> DBCommentTools.getInstance().queryComment(key).stream()
                .noneMatch(c -> "first comment".equals(c.getContent())), 5000));
        // Three comments (rx1002's, the first comment and the reply) minus the deleted one leaves
        // 2.
        assertEquals(2, DBCommentTools.getInstance().queryComment(key).size());

        // unpraise
        popupAction(activity, 1, R.id.praise_ll);
        // A second praise from the same pop-up withdraws it.
        assertTrue("praise withdrawn", Stage.await(() -> !DBPraiseTools.getInstance().isPraise(key), 5000));

        // a long press on the text favourites it (MomentManager -> the app's CircleImpl)
        row(activity, 1, R.id.id_source_textview).performLongClick();
        choose(activity.getString(R.string.app_favorite));
        assertTrue("moment text favourited", Stage.await(() -> {
            // Scans the collects rows of ME for one whose txtContent includes the moment's text.
            for (JsonObject c : Stage.server().store().where("collects", "account", ME)) {
                if (Store.text(c, "txtContent").contains("my own moment")) {
                    return true;
                }
            }
            return false;
        }, 5000));

        // delete own moment: its comments go with it
        row(activity, 1, R.id.del_icon).performClick();
        // Confirms the latest dialog by the view that shows the OK string.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.app_ok));
        assertTrue("moment deleted", Stage.await(() -> DBMomentTools.getInstance().getMomentById(key) == null, 5000));
        // Deleting the moment also clears its comments from the local table.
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
        // Scrolls to each position in turn because only laid-out holders can be searched; returns
        // false when the adapter is null or no row matches, and stops at the first match.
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
        // Entries are compared by String.valueOf of each adapter item, so the title must match the
        // item's string form exactly.
        android.widget.ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                Stage.idle(100);
                return;
            }
        }
        // Fails the test when no entry matches, instead of leaving the dialog open.
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly;
     * contentEquals also compares styled text, and the result is null when nothing matches.
     */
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

    /** The comment text of the newest moment (row 1) that holds `text`. */
    static View comment(MomentActivity activity, String text) {
        // Searches only the comment list of row 1 and matches a part of the text, so "well done"
        // finds the longer comment.
        View found = containing(row(activity, 1, R.id.commentListView), text);
        assertNotNull("comment \"" + text + "\" shown", found);
        return found;
    }

    static View containing(View root, String text) {
        // Like find, but matches when the text contains the string instead of equalling it.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View v = containing(((android.view.ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static View commentDialog(MomentActivity activity) {
        // The comment input is the fragment with the tag "custom"; its view is returned so tests
        // can reach its fields.
        androidx.fragment.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag("custom");
        assertNotNull("comment input shown", f);
        return f.getView();
    }

    /** A request of another user's app to the circle server (POST {account, ...} to /fc1/<action>/<auth>); its reply. */
    static JsonObject as(String account, String action, JsonObject body) throws Exception {
        Store store = Stage.server().store();
        String auth;
        synchronized (store) {
            // The path token is the MD5 of the account followed by its client password, in upper
            // case, computed under the store's lock.
            auth = Store.md5(account + store.clientPwd(store.user(account))).toUpperCase();
        }
        // The caller's body is modified: the account is added before it is sent.
        body.addProperty("account", account);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                Stage.server().url() + "/fc1/" + action + "/" + auth).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject reply = com.google.gson.JsonParser.parseString(
                new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        // Any status other than "000000" fails the test and shows the full reply as the message.
        assertEquals(reply.toString(), "000000", reply.get("status").getAsString());
        return reply;
    }

    static JsonObject body(String key, Object value) {
        JsonObject o = new JsonObject();
        // Stores the value as a string, so body("msgId", 42L) gives {"msgId":"42"}.
        o.addProperty(key, String.valueOf(value));
        return o;
    }

    @Test
    public void othersChangesArePushedToTheTimelineAndMessages() throws Exception {
        long mine = serverMoment(ME, "pushed on");
        signIn();
        MomentActivity activity = openTimeline(3);
        String key = String.valueOf(mine);
        // colleagues praise and comment on my moment: the server pushes both through the IM SDK
        as("rx1002", "p", body("msgId", mine));
        JsonObject comment = body("msgId", mine);
        comment.addProperty("content", "nice one");
        as("rx1003", "c", comment);
        // Waits up to 10 s for the pushed comment to reach the local table.
        assertTrue("pushed comment stored", Stage.await(() -> DBCommentTools.getInstance().queryComment(key).size() == 1, 10000));
        assertTrue(Stage.await(() -> DBPraiseTools.getInstance().queryPraise(key).size() == 1, 5000));
        assertEquals("nice one", DBCommentTools.getInstance().queryComment(key).get(0).getContent());
        // the banner over the timeline counts the two unread notices
        View banner = row(activity, 0, R.id.ytx_moment_msg_ll);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Two notices, one for the praise and one for the comment, give a count of 2 in the banner
        // text.
        assertEquals(activity.getString(R.string.ytx_new_moment_message, 2),
                ((TextView) row(activity, 0, R.id.ytx_msg_tips)).getText().toString());

        // the banner opens the notices, which are then read, then cleared
        banner.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MomentMessageActivity.class.getName(), next.getComponent().getClassName());
        MomentMessageActivity messages = Robolectric.buildActivity(MomentMessageActivity.class, next).setup().get();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        assertTrue(Stage.await(() -> list.getAdapter().getItemCount() >= 2, 3000));
        // Opening the notices list leaves no entry in the notice table.
        assertTrue(DBMomentMessageTools.getInstance().queryMomentMessage().isEmpty());
        shadowOf(messages).clickMenuItem(0);
        // The first menu item asks for confirmation, and OK clears the list, so the empty text
        // shows.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), messages.getString(android.R.string.ok));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.emptyTv).getVisibility());

        // a colleague's new moment is announced; its deletion removes it with its praise and comment here
        long theirs = as("rx1002", "send", body("content", "soon gone")).getAsJsonObject("data").get("id").getAsLong();
        // Waits for the app to broadcast the circle-news action after the colleague's send.
        assertTrue("new moment announced", Stage.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().anyMatch(i -> "com.yuntongxun.laidian.intent.ACTION_PUSH_CIRCLE_NEWS".equals(i.getAction())), 10000));
        // The refresh loads the colleague's new moment into the local table before its deletion is
        // pushed.
        pull(activity.findViewById(R.id.swipeRefreshLayout));
        assertTrue(Stage.await(() -> DBMomentTools.getInstance().getMomentById(String.valueOf(theirs)) != null, 10000));
        as("rx1002", "d", body("msgId", theirs));
        // The pushed deletion removes the colleague's moment from the local table.
        assertTrue("deletion pushed", Stage.await(() -> DBMomentTools.getInstance().getMomentById(String.valueOf(theirs)) == null, 10000));
    }

    @Test
    public void commentInputSurvivesRecreatingTheTimeline() {
        serverMoment("rx1002", "a moment to comment on");
        signIn();
        // Keeps the controller so the same activity can be recreated later in the test.
        org.robolectric.android.controller.ActivityController<MomentActivity> controller =
                Robolectric.buildActivity(MomentActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        assertTrue(Stage.await(() -> list.getAdapter().getItemCount() >= 3, 15000));
        Stage.idle(200);
        popupAction(controller.get(), 1, R.id.comment_ll);
        commentDialog(controller.get());
        // a turn of the phone rebuilds the timeline with the comment input still open
        controller.recreate();
        Stage.idle(300);
        assertNotNull("comment input rebuilt", commentDialog(controller.get()));
    }
}
