/*
 * Robolectric tests that drive the IM plugin's chat screen as the signed-in account ME while other
 * accounts act through direct HTTP calls to the test server that Stage runs. Each test signs in
 * through Stage, opens a ChattingActivity from the intent IMPluginManager queued, then types,
 * taps, long-presses or pulls in the fragment's list. It then waits with Stage.await or
 * Stage.awaitValue for list rows, local database state, server tables or events the peers poll.
 * The helpers row, count, menu and find read the chat's list adapter and the ViewHolderTag on its
 * views, and Peer logs in, sends, reads receipts, manages groups and polls. The server is started
 * once for the class, and each test signs out afterwards, so tests share the server but not the
 * signed-in session.
 */
package com.yuntongxun.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.JsonArray;
import com.yuntongxun.ecsdk.core.ImClient;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.ui.contact.AtSomeoneUI;
import com.yuntongxun.plugin.im.ui.contact.SinglePersonInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrevo.common_im.impl.ChattingImpl;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.BranchActivity;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The chat screen of a signed-in user, a second account ("lina", rx1002) on another device. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Account the peers address their messages to; the tests treat it as the user Stage.signIn
     * signs in.
     */
    static final String ME = "rx1001";
    static final String PEER = "rx1002";

    /**
     * Runs once before any test; Peer.call and the link-card test build their URLs from
     * Stage.server().url(), so the server must exist first.
     */
    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    /**
     * Ends each test's session so the next test's signIn starts from a signed-out app; peer
     * sessions are not closed here.
     */
    @After
    public void signOut() {
        Stage.signOut();
    }

    /** The app's start as the system runs it: MyApp started InitIntentService, which the host then runs. */
    static MainActivity signIn() {
        return Stage.signIn();
    }

    @Test
    public void singleChatSendsAndReceivesText() throws Exception {
        MainActivity main = signIn();
        Peer lina = Peer.login(PEER);
        ChattingActivity chat = openChat(main, PEER);
        // The header subtitle is read by reflection; lina logged in with deviceType "PC", so the
        // subtitle is expected to start with the device-PC string once her state arrives.
        TextView state = ReflectionHelpers.getField(fragment(chat), "mSubTitleView");
        assertTrue("lina is online on a PC", Stage.await(
                () -> state.getText().toString().startsWith(chat.getString(R.string.ytx_device_pc)), 5000));

        send(chat, "hello lina");
        // Waits up to 5 s for the newest row with this text to reach SUCCESS; a row still sending
        // yields null, so the wait goes on.
        RXMessage sent = Stage.awaitValue(() -> {
            RXMessage m = row(chat, "hello lina");
            return m != null && m.getMsgStatus() == ECMessage.MessageStatus.SUCCESS ? m : null;
        }, 5000);
        assertNotNull("sent text shown as sent", sent);
        // Checks the stored message as well, so the row isn't only an in-memory entry.
        assertEquals("hello lina", DBECMessageTools.getInstance().getECMessage(sent.getMsgId()).getText());
        // received() returns lina's events after her last ack and advances it, so later polls no
        // longer see this message.
        assertTrue(lina.received().toString().contains("hello lina"));

        lina.send(ME, "hi zhang");
        // The peer's text must appear without reopening the chat, since the activity stays open
        // throughout.
        assertNotNull("the peer's text shows in the open chat", Stage.awaitValue(() -> row(chat, "hi zhang"), 6000));
    }

    @Test
    public void turnedChatKeepsOneChatView() throws Exception {
        MainActivity main = signIn();
        // recreate() rebuilds the activity as a screen turn does; a restored fragment plus a newly
        // added one would make the count below 2.
        ActivityController<ChattingActivity> turned = chatController(main, PEER).recreate();
        Stage.idle(300);
        ChattingActivity chat = turned.get();
        assertEquals("one chat view after the screen turns", 1, chat.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof ChattingFragment).count());
        send(chat, "after turning");
        // Sending after the turn proves the surviving fragment is the one wired to the send
        // button.
        awaitSent(chat, "after turning");
    }

    @Test
    public void draftReadReceiptAndEmptyText() throws Exception {
        MainActivity main = signIn();
        Peer lina = Peer.login(PEER);
        ActivityController<ChattingActivity> first = chatController(main, PEER);
        send(first.get(), "read me");
        RXMessage sent = awaitSent(first.get(), "read me");
        lina.read(sent.getMsgId());
        // The test expects the stored read flag of the sent message to become 0 once lina's
        // message/read call reaches the app.
        assertTrue("the peer's read receipt marks the message read", Stage.await(
                () -> DBECMessageTools.getInstance().getECMessage(sent.getMsgId()).getIsRead() == 0, 6000));

        ((EditText) first.get().findViewById(R.id.chatting_content_et)).setText("half written");
        // Destroying the activity with text left in the box; the reopened chat must show the same
        // text as a draft.
        first.pause().stop().destroy();
        ChattingActivity again = openChat(main, PEER);
        assertEquals("half written", ((EditText) again.findViewById(R.id.chatting_content_et)).getText().toString());

        ((EditText) again.findViewById(R.id.chatting_content_et)).setText("   ");
        // A whitespace-only text and then an empty text are sent; the latest dialog must be an
        // RXAlertDialog still showing.
        again.findViewById(R.id.chatting_send_btn).performClick();
        ((EditText) again.findViewById(R.id.chatting_content_et)).setText("");
        again.findViewById(R.id.chatting_send_btn).performClick();
        Stage.idle(300);
        assertTrue("empty text is refused with a dialog", ShadowDialog.getLatestDialog() instanceof RXAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The one row is "read me", so neither refused click added a row.
        assertEquals(1, count(again));
    }

    @Test
    public void backFromASecondChatSendsToTheFirst() throws Exception {
        MainActivity main = signIn();
        Peer lina = Peer.login(PEER);
        Peer wang = Peer.login("rx1003");
        ActivityController<ChattingActivity> first = chatController(main, PEER);
        // The order Android uses when one activity starts over another and the user goes back:
        // first paused, second created, first stopped, second paused, first restarted and resumed,
        // second destroyed.
        first.pause();
        ActivityController<ChattingActivity> second = chatController(main, "rx1003");
        first.stop();
        second.pause();
        first.restart().resume();
        second.stop().destroy();
        Stage.idle(300);
        send(first.get(), "back to lina");
        awaitSent(first.get(), "back to lina");
        // With the second chat destroyed last, a send from the first must still address lina and
        // not the account of the chat just left.
        assertTrue("sent to the chat on screen", received(lina).contains("back to lina"));
        assertFalse("not to the chat left", received(wang).contains("back to lina"));
    }

    @Test
    public void historyPagesOfEighteenAndPullLoadsMore() throws Exception {
        MainActivity main = signIn();
        Peer lina = Peer.login(PEER);
        ActivityController<ChattingActivity> first = chatController(main, PEER);
        // The 25 texts arrive while the chat is open; waiting for "page 25" makes sure all are
        // stored before the chat closes.
        for (int i = 1; i <= 25; i++) {
            lina.send(ME, "page " + i);
        }
        assertNotNull(Stage.awaitValue(() -> row(first.get(), "page 25"), 8000));
        first.pause().stop().destroy();

        ChattingActivity chat = openChat(main, PEER);
        // Reopened, the chat loads one page of 18, so pages 8 to 25 show and pages 1 to 7 are left
        // out, as the next line checks.
        assertEquals(18, count(chat));
        assertNull(row(chat, "page 1"));
        ListView list = fragment(chat).getListView();
        // Scrolls to the first row and lays the list out again, so the pull view sees the list at
        // its top before the drag.
        list.setSelection(0);
        list.layout(0, 0, list.getWidth(), list.getHeight());
        View pull = ReflectionHelpers.getField(fragment(chat), "mPullDownView");
        long t = SystemClock.uptimeMillis();
        // A downward drag from y 10 to y 300, 290 px, with down, move and up 50 ms apart; after
        // idling, all 25 rows must be loaded.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
        Stage.idle(300);
        assertEquals("pulling at the top loads the older page", 25, count(chat));
        assertNotNull(row(chat, "page 1"));
    }

    @Test
    public void longPressCopyQuoteRevokeDelete() throws Exception {
        MainActivity main = signIn();
        Peer lina = Peer.login(PEER);
        ChattingActivity chat = openChat(main, PEER);
        send(chat, "copy me");
        RXMessage m = awaitSent(chat, "copy me");
        // Copy must put the message text into the first item of the primary clip.
        assertTrue(menu(chat, m, R.string.app_copy));
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(menu(chat, m, R.string.app_favorite));
        // A favourite is checked on the server's "collects" table, not in the app.
        assertTrue("kept as a favourite on the server", Stage.await(
                () -> Stage.server().store().table("collects").toString().contains("copy me"), 6000));

        // Quote marks the message; the next send must carry the quoted message's id to lina along
        // with the new text.
        assertTrue(menu(chat, m, R.string.app_quote));
        send(chat, "quoted reply");
        awaitSent(chat, "quoted reply");
        String got = lina.received().toString();
        assertTrue(got, got.contains("quoted reply") && got.contains(m.getMsgId()));

        // Revoke is checked both ways: lina's events must contain "REVOKE" and the row must leave
        // the list.
        assertTrue(menu(chat, m, R.string.app_revoke));
        assertTrue("revoked on the server and for the peer", Stage.await(() -> {
            // received() throws a checked exception; the condition returns false on failure so the
            // wait simply retries.
            try {
                return lina.received().toString().contains("REVOKE");
            } catch (Exception e) {
                return false;
            }
        }, 6000));
        assertTrue(Stage.await(() -> row(chat, "copy me") == null, 3000));

        send(chat, "delete me");
        RXMessage d = awaitSent(chat, "delete me");
        // the menu opened in time, the recall picked three minutes after the send: refused
        assertTrue(menu(chat, d, R.string.app_revoke, () -> {
            // Moves every stored message's CREATED_TIME 180000 ms (3 minutes) back, then refreshes
            // the conversation, so the recall picked next is judged past the 2-minute limit.
            DBECMessageTools.getInstance().getDao().getDatabase().execSQL("UPDATE RXMESSAGE SET CREATED_TIME = CREATED_TIME - 180000");
            DBECMessageTools.getInstance().notifyConversation(PEER);
            Stage.idle(300);
        }));
        assertEquals(chat.getString(R.string.comm_can_only_withdraw_messages_within_2_minutes), ShadowToast.getTextOfLatestToast());
        // Reopened now, the menu lacks the recall entry, so menu dismisses the dialog and returns
        // false.
        assertFalse("no recall offered after 2 minutes", menu(chat, row(chat, "delete me"), R.string.app_revoke));
        assertTrue(menu(chat, row(chat, "delete me"), R.string.app_delete));
        // mPositiveView is the dialog's confirm button, read by reflection and clicked to confirm
        // the delete.
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
        Stage.idle(300);
        assertNull(row(chat, "delete me"));
        // Delete removes the message from the local store as well as from the list.
        assertNull(DBECMessageTools.getInstance().getECMessage(d.getMsgId()));

        send(chat, "pick me");
        RXMessage p = awaitSent(chat, "pick me");
        // "More" shows the multi-select bar with the message picked; child 1 of the bar is
        // expected to save the picked messages as favourites.
        assertTrue(menu(chat, p, R.string.app_more));
        ViewGroup bar = chat.findViewById(R.id.ytx_chatting_more);
        assertEquals("multi-select bar", View.VISIBLE, bar.getVisibility());
        bar.getChildAt(1).performClick();
        assertTrue("the picked messages become favourites", Stage.await(
                () -> Stage.server().store().table("collects").toString().contains("pick me"), 6000));
    }

    @Test
    public void singleChatSettingsMuteTopClearAndAddPeople() throws Exception {
        MainActivity main = signIn();
        Peer.login(PEER).send(ME, "old news");
        ChattingActivity chat = openChat(main, PEER);
        assertNotNull(Stage.awaitValue(() -> row(chat, "old news"), 6000));
        Toolbar bar = ReflectionHelpers.getField(fragment(chat), "mToolbar");
        // Item id 0 of the chat toolbar's menu is expected to start SinglePersonInfo; the queued
        // intent is then used to build that screen.
        bar.getMenu().performIdentifierAction(0, 0);
        Intent intent = Stage.nextStarted(chat, SinglePersonInfo.class);
        assertNotNull("the chat's more button opens the settings", intent);
        SinglePersonInfo info = Robolectric.buildActivity(SinglePersonInfo.class, intent).setup().get();
        Stage.idle(300);

        SettingItem mute = info.findViewById(R.id.news_notify);
        // Mute and stick-on-top are toggled through each SettingItem's checked view, and each wait
        // lasts until the item reports checked.
        mute.getCheckedTextView().performClick();
        assertTrue("muted", Stage.await(mute::isChecked, 5000));
        SettingItem top = info.findViewById(R.id.top_chat);
        top.getCheckedTextView().performClick();
        assertTrue("stuck on top", Stage.await(top::isChecked, 5000));
        JsonObject mine = new JsonObject();
        // The app's own session, from ImClient.session, lists the accounts stuck on top; PEER must
        // be among them.
        mine.addProperty("session", ImClient.session);
        assertTrue(Peer.call("session/tops", mine).toString().contains(PEER));

        // the entry is hidden by the screen's code; its handler clears the chat's messages
        info.findViewById(R.id.clear_msg).performClick();
        // Confirms the clear; afterwards no last message remains for PEER in the local store.
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
        assertNull(DBECMessageTools.getInstance().getLastMsg(PEER));

        // Adding people opens BranchActivity as the picker; ChattingImpl.setResult supplies rx1003
        // as the pick.
        info.findViewById(R.id.add).performClick();
        assertNotNull("the people picker", Stage.awaitValue(() -> Stage.nextStarted(info, BranchActivity.class), 5000));
        ChattingImpl.setResult("rx1003");
        Intent group = Stage.awaitValue(() -> Stage.nextStarted(info, ChattingActivity.class), 6000);
        assertNotNull("the new group's chat opens", group);
        // The new group chat's "recipients" extra holds the group id; the server's member list
        // must hold all three accounts.
        mine.addProperty("groupId", group.getStringExtra("recipients"));
        String members = Peer.call("group/members", mine).toString();
        assertTrue(members, members.contains(ME) && members.contains(PEER) && members.contains("rx1003"));
    }

    @Test
    public void groupChatAtSomeoneAndNoticeRows() throws Exception {
        MainActivity main = signIn();
        Peer lina = Peer.login(PEER);
        // lina creates the group and invites ME and rx1003; the app must store the group from the
        // invitation before the chat opens.
        String gid = lina.createGroup("Team", ME, "rx1003");
        assertNotNull("the invitation stores the group",
                Stage.awaitValue(() -> DBECGroupTools.getInstance().getECGroup(gid), 6000));
        ChattingActivity chat = openChat(main, gid);
        assertTrue("the invitation shows as a system row", count(chat) >= 1);

        EditText input = chat.findViewById(R.id.chatting_content_et);
        // Typing a lone "@" must start AtSomeoneUI; its intent is then built into that activity.
        input.setText("@");
        Intent pick = Stage.nextStarted(chat, AtSomeoneUI.class);
        assertNotNull("typing @ opens the member picker", pick);
        AtSomeoneUI at = Robolectric.buildActivity(AtSomeoneUI.class, pick).setup().get();
        ListView members = at.findViewById(R.id.at_someone_list);
        int row = -1;
        // Search starts at index 1 and keeps the last match; the assertion below needs rx1003 at
        // row 1 or later.
        for (int i = 1; i < members.getAdapter().getCount(); i++) {
            if (members.getAdapter().getItem(i) instanceof RXGroupMember
                    && "rx1003".equals(((RXGroupMember) members.getAdapter().getItem(i)).getVoipAccount())) {
                row = i;
            }
        }
        assertTrue("rx1003 offered", row > 0);
        members.performItemClick(null, row, row);
        // The picker's result is handed back to the chat by hand, as the two activities were built
        // separately.
        shadowOf(chat).receiveResult(pick, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
        Stage.idle(300);
        // Appended after whatever the pick inserted, so the sent text holds the mention and this
        // text together.
        input.append("see the plan");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        assertTrue("the group message carries the @", Stage.await(() -> {
            try {
                String got = lina.received().toString();
                // The group message must carry the text, an atMembers field and rx1003 in what
                // lina receives.
                return got.contains("see the plan") && got.contains("atMembers") && got.contains("rx1003");
            } catch (Exception e) {
                return false;
            }
        }, 6000));

        int before = count(chat);
        lina.rename(gid, "Team Two");
        // A rename by lina must add a system row and update the stored group name.
        assertTrue("the rename shows as a system row", Stage.await(() -> count(chat) > before, 6000));
        assertEquals("Team Two", DBECGroupTools.getInstance().getECGroup(gid).getName());
    }

    @Test
    public void forwardSingleOneByOneAndMerged() throws Exception {
        MainActivity main = signIn();
        Peer lina = Peer.login(PEER);
        Peer wang = Peer.login("rx1003");
        ChattingActivity chat = openChat(main, PEER);
        lina.send(ME, "pass it on");
        RXMessage got = Stage.awaitValue(() -> row(chat, "pass it on"), 6000);
        assertNotNull(got);

        // one message, received from lina: a copy goes to wang with an id of its own
        assertTrue(menu(chat, got, R.string.app_forward));
        // pick completes the forward picker the forward entry opened; rx1003 receives the copy.
        pick("rx1003");
        String copy = Stage.awaitValue(() -> {
            String events = received(wang);
            return events.contains("pass it on") ? events : null;
        }, 6000);
        assertNotNull("forwarded to wang", copy);
        // The forwarded copy must not reuse the received message's id.
        assertFalse("the copy has an id of its own", copy.contains(got.getMsgId()));

        // picked in the multi-select bar: one by one, then merged into one record
        send(chat, "mine too");
        RXMessage mine = awaitSent(chat, "mine too");
        // Two passes: how 0 picks the first item of the forward dialog (one by one), how 1 the
        // second (merged into one record).
        for (int how = 0; how < 2; how++) {
            assertTrue(menu(chat, mine, R.string.app_more));
            ((ViewGroup) chat.findViewById(R.id.ytx_chatting_more)).getChildAt(0).performClick();
            Stage.idle(100);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(how);
            pick("rx1003");
            // merged: a FILE message whose userData is {"sMsgType":"14", ...}
            String sign = how == 0 ? "mine too" : "\\\"sMsgType\\\":\\\"14\\\"";
            assertTrue(how == 0 ? "one by one" : "merged", Stage.await(() -> received(wang).contains(sign), 8000));
        }
    }

    /** The forward picker (TransmitSelectContactActivity, started by ARouter) waits for a pick; the account picked. */
    private static void pick(String account) {
        // Waits until ChattingImpl holds a callback whose class name starts with ForwardHelper's,
        // so nested classes of it count, before setting the result.
        assertTrue("the forward picker waits", Stage.await(() -> {
            Object waiting = ReflectionHelpers.getField(ChattingImpl.getInstance(), "monReturnIdsCallback");
            return waiting != null && waiting.getClass().getName().startsWith(ForwardHelper.class.getName());
        }, 5000));
        ChattingImpl.setResult(account);
    }

    /**
     * Failures become "" so this can sit inside wait conditions and assertions; each call also
     * advances the peer's ack.
     */
    private static String received(Peer peer) {
        try {
            return peer.received().toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void linkCardAndResendFailed() throws Exception {
        MainActivity main = signIn();
        Peer lina = Peer.login(PEER);
        ChattingActivity chat = openChat(main, PEER);
        // The URL points at a page served by the test server; the sent text must become a
        // TxtFinalUrlMsg row whose userData names that page.
        String url = Stage.server().url() + "/pages/banner/1.html";
        send(chat, url);
        RXMessage card = Stage.awaitValue(() -> {
            RXMessage m = row(chat, url);
            return m != null && m.getMessageType() == UserData.messagType.TxtFinalUrlMsg
                    && m.getUserData().contains("banner/1.html") ? m : null;
        }, 8000);
        assertNotNull("shown as a link card with the page's title", card);
        assertTrue("the link went out", Stage.await(() -> received(lina).contains(url), 6000));

        String session = ImClient.session;
        // With no session the send fails; the session is put back before the resend so the retry
        // can succeed.
        ImClient.session = null; // the connection drops
        send(chat, "retry me");
        RXMessage failed = Stage.awaitValue(() -> {
            RXMessage m = row(chat, "retry me");
            return m != null && m.getMsgStatus() == ECMessage.MessageStatus.FAILED ? m : null;
        }, 5000);
        assertNotNull("shown as failed", failed);
        ImClient.session = session;
        // Searches the list for the view tagged with type 4 for the failed message; the test takes
        // it as the failed mark and clicks it.
        View resend = find(fragment(chat).getListView(), failed.getMsgId(), 4);
        assertNotNull("the failed mark", resend);
        resend.performClick();
        Stage.idle(100);
        // Confirms the resend; the same row must then reach SUCCESS and lina must receive the
        // text.
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
        awaitSent(chat, "retry me");
        assertTrue(lina.received().toString().contains("retry me"));
    }

    @Test
    public void textOfAnUnknownMessageTypeIsShown() throws Exception {
        MainActivity main = signIn();
        Peer lina = Peer.login(PEER);
        ChattingActivity chat = openChat(main, PEER);
        // a newer client marks its text with a message type this app doesn't know
        lina.send(ME, "from a newer app", "UserData={com.yuntongxun.rongxin.message_type=NEW_KIND}");
        RXMessage in = Stage.awaitValue(() -> row(chat, "from a newer app"), 6000);
        assertNotNull("the text shows in the open chat", in);
        // The unknown type must not stop the message from being stored.
        assertNotNull("and is stored", DBECMessageTools.getInstance().getECMessage(in.getMsgId()));
    }

    /**
     * Depth-first search returning the first view, in child order, whose ViewHolderTag has the
     * given type and a detail with this message id; null when none does.
     */
    private static View find(View v, String msgId, int type) {
        if (v.getTag() instanceof ViewHolderTag && ((ViewHolderTag) v.getTag()).type == type
                && ((ViewHolderTag) v.getTag()).detail != null && msgId.equals(((ViewHolderTag) v.getTag()).detail.getMsgId())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), msgId, type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Same wait as the first test's: the newest row with the text must reach SUCCESS within 5 s,
     * or the test fails with the text in the message.
     */
    static RXMessage awaitSent(ChattingActivity chat, String text) {
        RXMessage sent = Stage.awaitValue(() -> {
            RXMessage m = row(chat, text);
            return m != null && m.getMsgStatus() == ECMessage.MessageStatus.SUCCESS ? m : null;
        }, 5000);
        assertNotNull("sent: " + text, sent);
        return sent;
    }

    static int count(ChattingActivity chat) {
        // Counts every adapter item, so system rows are included.
        return fragment(chat).getListView().getAdapter().getCount();
    }

    /** Long-presses the message's row and picks the entry; false when the menu has no such entry. */
    static boolean menu(ChattingActivity chat, RXMessage m, int entry) {
        return menu(chat, m, entry, null);
    }

    /** As above; `meanwhile` runs between the long-press and the pick. */
    static boolean menu(ChattingActivity chat, RXMessage m, int entry, Runnable meanwhile) {
        // Finds the last adapter position whose RXMessage has this id; the loop does not stop
        // early, so a later duplicate wins.
        ListView list = fragment(chat).getListView();
        ListAdapter a = list.getAdapter();
        int pos = -1;
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof RXMessage && m.getMsgId().equals(((RXMessage) a.getItem(i)).getMsgId())) {
                pos = i;
            }
        }
        assertTrue("row of " + m.getMsgId(), pos >= 0);
        // Selecting the row and laying the list out at a fixed 480 by 800 makes the row's views
        // exist before find looks for them.
        list.setSelection(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View press = find(list, pos);
        assertNotNull("long-press view of row " + pos, press);
        // The long press must raise an AlertDialog; its items are compared by String.valueOf with
        // the entry's string.
        press.performLongClick();
        Stage.idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = chat.getString(entry);
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(items.getItem(i)))) {
                if (meanwhile != null) {
                    // Runs after the menu is shown and before the pick, as the recall test needs
                    // the message to age in between.
                    meanwhile.run();
                }
                shadowOf(dialog).clickOnItem(i);
                Stage.idle(300);
                return true;
            }
        }
        // Dismissed when the entry is missing, so no menu is left showing.
        dialog.dismiss();
        return false;
    }

    private static View find(View v, int pos) {
        // Matches only long-clickable views whose tag holds this position, so the pressed view is
        // the one meant to take the long press.
        if (v.getTag() instanceof ViewHolderTag && ((ViewHolderTag) v.getTag()).position == pos && v.isLongClickable()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), pos);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static ChattingActivity openChat(MainActivity main, String who) {
        return chatController(main, who).get();
    }

    static ActivityController<ChattingActivity> chatController(MainActivity main, String who) {
        // startSingChat queues the chat's intent on the main activity; Stage.nextStarted takes it,
        // and a null means no chat was started.
        IMPluginManager.getManager().startSingChat(main, who);
        Intent intent = Stage.nextStarted(main, ChattingActivity.class);
        assertNotNull("chat opened", intent);
        // setup() runs the activity through create, start and resume; the controller is returned
        // so tests can drive its lifecycle further.
        ActivityController<ChattingActivity> chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup();
        Stage.idle(300);
        return chat;
    }

    static void send(ChattingActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chatting_content_et)).setText(text);
        chat.findViewById(R.id.chatting_send_btn).performClick();
        Stage.idle(200);
    }

    static ChattingFragment fragment(ChattingActivity chat) {
        // The chat fragment is found by its container id; a null would make every helper that
        // reads the list fail.
        return (ChattingFragment) chat.getSupportFragmentManager().findFragmentById(R.id.ccp_root_view);
    }

    /** The shown row of the text (the newest), or null. */
    static RXMessage row(ChattingActivity chat, String text) {
        ListAdapter a = fragment(chat).getListView().getAdapter();
        // Scans from the end, so the newest row with equal text is returned.
        for (int i = a.getCount() - 1; i >= 0; i--) {
            Object item = a.getItem(i);
            if (item instanceof RXMessage && text.equals(((RXMessage) item).getText())) {
                return (RXMessage) item;
            }
        }
        return null;
    }

    /** Another account on another device: the IM server's SDK endpoints called directly. */
    static final class Peer {
        /**
         * The account and the session string the server returned at login; every request goes
         * through mine() with that session.
         */
        final String account;
        final String session;
        /**
         * Highest event seq seen so far; a poll returns only events after it.
         */
        long ack;

        private Peer(String account, String session) {
            this.account = account;
            this.session = session;
        }

        static Peer login(String account) throws Exception {
            JsonObject req = new JsonObject();
            req.addProperty("account", account);
            req.addProperty("appKey", "8a0000000000000000000000000000a1");
            req.addProperty("token", "0b0000000000000000000000000000b2");
            // Logged in as a PC device, which the first test expects the chat header to show.
            req.addProperty("deviceType", "PC");
            return new Peer(account, call("login", req).get("session").getAsString());
        }

        String createGroup(String name, String... members) throws Exception {
            JsonObject group = new JsonObject();
            group.addProperty("name", name);
            JsonObject req = mine();
            req.add("group", group);
            // Creates the group first, then invites the given members with a second call; the id
            // comes from the create response's group.groupId.
            String gid = call("group/create", req).getAsJsonObject("group").get("groupId").getAsString();
            JsonObject invite = mine();
            invite.addProperty("groupId", gid);
            JsonArray list = new JsonArray();
            for (String m : members) {
                list.add(m);
            }
            invite.add("members", list);
            call("group/invite", invite);
            return gid;
        }

        void rename(String gid, String name) throws Exception {
            JsonObject group = new JsonObject();
            group.addProperty("groupId", gid);
            group.addProperty("name", name);
            JsonObject req = mine();
            req.add("group", group);
            call("group/modify", req);
        }

        void read(String msgId) throws Exception {
            JsonObject req = mine();
            req.addProperty("msgId", msgId);
            call("message/read", req);
        }

        JsonObject send(String to, String text) throws Exception {
            return send(to, text, null);
        }

        JsonObject send(String to, String text, String userData) throws Exception {
            JsonObject body = new JsonObject();
            body.addProperty("message", text);
            JsonObject m = new JsonObject();
            // Each message gets an id of "peer" plus System.nanoTime(), so two sends in one run
            // get distinct ids.
            m.addProperty("msgId", "peer" + System.nanoTime());
            m.addProperty("type", "TXT");
            m.addProperty("to", to);
            // When userData is null Gson stores a JSON null for the field.
            m.addProperty("userData", userData);
            m.addProperty("bodyClass", "com.yuntongxun.ecsdk.im.ECTextMessageBody");
            m.add("body", body);
            JsonObject req = mine();
            req.add("message", m);
            return call("message/send", req);
        }

        /** The events this account received since the last call. */
        JsonArray received() throws Exception {
            JsonObject req = mine();
            req.addProperty("ack", ack);
            req.addProperty("wait", 0);
            JsonArray events = call("poll", req).getAsJsonArray("events");
            for (JsonElement e : events) {
                // ack rises to the highest seq in the batch, so each call consumes what it
                // returned; a second call without new events gives an empty array.
                ack = Math.max(ack, e.getAsJsonObject().get("seq").getAsLong());
            }
            return events;
        }

        JsonObject mine() {
            JsonObject o = new JsonObject();
            o.addProperty("session", session);
            return o;
        }

        static JsonObject call(String op, JsonObject body) throws Exception {
            // POSTs the JSON body as UTF-8 to the server's /ecsdk/ path plus the operation name.
            HttpURLConnection c = (HttpURLConnection) new URL(Stage.server().url() + "/ecsdk/" + op).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter makes Scanner read the whole response as one token; an empty body
            // becomes {}, and an error status makes getInputStream throw.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
            }
        }
    }
}
