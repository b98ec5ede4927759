/*
 * Exercises the global search screens on top of the contacts test's sign-in. signedInWithChats
 * signs in and writes received text messages straight into the local message table, and the tests
 * then type keywords into SearchUI and follow the screens it opens. Rows are found by substring
 * among the shown texts of a list's laid-out children, and open builds each screen from the intent
 * the previous one started. groupWithLina creates a group from another device through
 * RxContactsTest.im, then syncs the app's groups until the signed-in account has joined.
 */
package com.yuntongxun.plugin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.rxcontacts.RxContactsTest;
import com.yuntongxun.plugin.rxcontacts.TabContactFragment;
import com.yuntongxun.plugin.rxcontacts.contact.EnterpriseContactDetailUI;
import com.yuntongxun.plugin.search.ui.search.ChatHistorySearchResultActivity;
import com.yuntongxun.plugin.search.ui.search.FurtherSearchUI;
import com.yuntongxun.plugin.search.ui.search.SearchUI;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The global search over contacts, groups and chat history, "more", and one chat's matches. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void startServer() {
        // Creates the test server through Stage before any test runs.
        Stage.server();
    }

    /** Signed in, the directory synced (as the chart asks for it), and chats with the keyword "周报". */
    private static MainActivity signedInWithChats() {
        MainActivity main = RxContactsTest.signIn();
        RxContactsTest.sync(main);
        // Each peer gets one message with 周报, and rx1002 gets two more, one with it and one
        // without. So the keyword matches five messages in four chats, two of them in rx1002's
        // chat.
        String[] peers = {"rx1002", "rx1003", "rx1004", "rx1005"};
        for (int i = 0; i < peers.length; i++) {
            message(peers[i], "本周周报请查收 " + i);
        }
        message("rx1002", "周报模板在共享盘");
        message("rx1002", "午饭去哪");
        return main;
    }

    /** A text message from peer, stored as the chat stores a received one. */
    private static void message(String peer, String text) {
        // Builds the message the way a received text arrives, converts it with RXMessage.copyForm
        // and inserts it directly into the message table.
        ECMessage received = ECMessage.createECMessage(ECMessage.Type.TXT);
        received.setBody(new ECTextMessageBody(text));
        received.setFrom(peer);
        received.setTo(AppMgr.getUserId());
        received.setSessionId(peer);
        received.setDirection(ECMessage.Direction.RECEIVE);
        // The id is the peer plus the text's hashCode, so a test can compute the locate_msg_id it
        // expects. Two equal texts from one peer would get the same id.
        received.setMsgId(peer + "-" + text.hashCode());
        received.setMsgTime(System.currentTimeMillis());
        RXMessage m = RXMessage.copyForm(received);
        // The id is cleared so that the insert can assign its own key.
        m.setId(null);
        m.setText(text);
        // Links the row to the peer's conversation, creating the conversation if it is missing.
        m.setSid(DBRXConversationTools.getInstance().getOrCreateSessionId(peer).getId().intValue());
        DBECMessageTools.getInstance().insert(m);
    }

    private static List<String> texts(View view, List<String> out) {
        // Only shown TextViews count, so this finds texts only in rows that are laid out on
        // screen.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The shown row (a child of the list) that holds the text, or null. */
    private static View row(ViewGroup list, String text) {
        // Matches by substring, so a row containing more text is still found (for example, 周报
        // inside 周报小组). The first such child wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String t : texts(list.getChildAt(i), new ArrayList<>())) {
                if (t.contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Waits up to 5 s for the launch from from and builds the screen with that intent.
        Intent next = Stage.awaitValue(() -> Stage.nextStarted(from, screen), 5000);
        assertNotNull(screen.getSimpleName() + " not started", next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types the keyword and presses Enter, down and up, as a hardware keyboard does. */
    private static void search(Activity ui, String keyword) {
        EditText input = ui.findViewById(R.id.input_search_et);
        input.setText(keyword);
        // Down and then up make a full key press, whichever of the two the screen's key handling
        // acts on.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** Lina makes a group with us on her device; the app syncs its groups as the contacts tab does. */
    private static String groupWithLina(String name) {
        JsonObject lina = RxContactsTest.im("login", RxContactsTest.peer("rx1002"));
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        JsonObject create = new JsonObject();
        create.add("session", lina.get("session"));
        create.add("group", group);
        // The create reply carries group.groupId, and the invite then adds rx1001 from rx1002's
        // session.
        String gid = RxContactsTest.im("group/create", create).getAsJsonObject("group").get("groupId").getAsString();
        JsonObject invite = new JsonObject();
        invite.add("session", lina.get("session"));
        invite.addProperty("groupId", gid);
        JsonArray members = new JsonArray();
        members.add("rx1001");
        invite.add("members", members);
        RxContactsTest.im("group/invite", invite);
        // Runs syncGroup on every poll, for up to 10 s, until the local table shows the group as
        // joined.
        assertTrue(Stage.await(() -> {
            GroupService.syncGroup();
            return DBECGroupTools.getInstance().isJoinGroup(gid);
        }, 10000));
        return gid;
    }

    @Test
    public void searchFindsColleaguesGroupsAndChatsAndOpensThem() {
        MainActivity main = signedInWithChats();
        // the contacts tab's search box routes to /plugin_search/SearchUI
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabContactFragment()).commitNow();
        // Takes the next activity started on the application only if its component is SearchUI.
        host.findViewById(com.yuntongxun.plugin.rxcontacts.R.id.ytx_search_holder).performClick();
        Intent intent = Stage.awaitValue(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && SearchUI.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }, 5000);
        // A search opened from the contacts tab carries FROM 2.
        assertEquals(2, intent.getIntExtra("FROM", 0));
        SearchUI ui = Robolectric.buildActivity(SearchUI.class, intent).setup().get();
        RecyclerView list = ui.findViewById(R.id.recyclerView);

        // Searching a name lists the colleague, and the tap must open rx1002's card.
        search(ui, "李娜");
        assertTrue(Stage.await(() -> row(list, "李娜") != null, 5000));
        row(list, "李娜").performClick();
        EnterpriseContactDetailUI card = open(ui, EnterpriseContactDetailUI.class);
        assertEquals("rx1002", card.getIntent().<com.yuntongxun.plugin.greendao3.helper.RXEmployee>getParcelableExtra("employee").getAccount());

        String gid = groupWithLina("周报小组");
        // the group matches by name; four chats match: three are shown, then "more", which lists all four
        search(ui, "周报");
        // Waiting for exactly 7 items makes sure every section has been filled before rows are
        // tapped.
        assertTrue(Stage.await(() -> list.getAdapter().getItemCount() == 7, 5000));
        row(list, "周报小组").performClick();
        // The group row opens its chat with the group id as recipients.
        assertEquals(gid, Stage.awaitValue(() -> Stage.nextStarted(ui, ChattingActivity.class), 5000).getStringExtra("recipients"));
        // The more entry sits at the end. Scrolling to position 6, the last of seven, and idling
        // gets it laid out, because row sees only laid-out children.
        list.scrollToPosition(6);
        Stage.idle(100);
        row(list, ui.getString(R.string.ytx_chat_history_search_more)).performClick();
        FurtherSearchUI more = open(ui, FurtherSearchUI.class);
        RecyclerView all = more.findViewById(R.id.recyclerView);
        assertTrue(Stage.await(() -> row(all, "陈杰") != null && row(all, "李娜") != null, 5000));
        // a chat with one match opens at that message, one with more lists its matches
        row(all, "刘洋").performClick();
        Intent chat = Stage.awaitValue(() -> Stage.nextStarted(more, ChattingActivity.class), 5000);
        assertEquals("rx1004", chat.getStringExtra("recipients"));
        assertEquals("rx1004-" + "本周周报请查收 2".hashCode(), chat.getStringExtra("locate_msg_id"));
        // rx1002 has two matches, so a list of its matches opens instead of the chat.
        row(all, "李娜").performClick();

        ChatHistorySearchResultActivity matches = open(more, ChatHistorySearchResultActivity.class);
        ViewGroup found = matches.findViewById(R.id.recyclerView);
        assertTrue(Stage.await(() -> row(found, "周报模板在共享盘") != null && row(found, "本周周报请查收 0") != null, 5000));
        // The message without the keyword must stay out of the match list.
        assertEquals(null, row(found, "午饭去哪"));
        row(found, "周报模板在共享盘").performClick();
        chat = Stage.awaitValue(() -> Stage.nextStarted(matches, ChattingActivity.class), 5000);
        assertEquals("rx1002-" + "周报模板在共享盘".hashCode(), chat.getStringExtra("locate_msg_id"));
    }

    @Test
    public void searchWithoutMatchesSaysSo() {
        MainActivity main = signedInWithChats();
        // Starts SearchUI directly with FROM 2, as from the tab, and with the app's search mode.
        SearchUI ui = Robolectric.buildActivity(SearchUI.class, new Intent(main, SearchUI.class)
                .putExtra("FROM", 2).putExtra("searchMode", AppMgr.getSearchMode())).setup().get();
        search(ui, "不存在的人");
        TextView empty = ui.findViewById(R.id.ytx_empty_tv);
        // With no match, the empty text quoting the keyword is shown and the result list is gone.
        assertTrue(Stage.await(() -> empty.isShown() && empty.getText().toString().contains("不存在的人"), 5000));
        assertEquals(View.GONE, ui.findViewById(R.id.recyclerView).getVisibility());
        // the soft keyboard's search key hands the action over without a key event
        EditText input = ui.findViewById(R.id.input_search_et);
        input.setText("查无此人");
        // IME_ACTION_SEARCH takes the soft-keyboard route, and the empty text must then quote the
        // new keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Stage.await(() -> empty.isShown() && empty.getText().toString().contains("查无此人"), 5000));
    }
}
