/*
 * Robolectric tests that drive the IM plugin's notification and system-message paths against the
 * server `Stage.server()` provides. The paths covered are a background message through the notify
 * service, an app notice through its notification into its list, group invitations and join
 * requests, broadcasts, housekeeper cards, multi-device settings and the @-mention list. Each test
 * signs in with `ChatTest.signIn`, often logs in peers that act on the server, then polls with
 * `Stage.await`, `awaitValue` or `idle` because the app finishes its work asynchronously.
 * `signOut` runs after every test. The static helpers at the end read the first posted
 * notification, build JSON string arrays and POST JSON straight to the server.
 */
package com.yuntongxun.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrevo.common_im.service.YuntxNotifyReceiver;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.common.utils.Base64;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBProposerMsgTools;
import com.yuntongxun.plugin.im.housekeeper.bean.HouseKeeperMsg;
import com.yuntongxun.plugin.im.housekeeper.ui.BroadCastMsgListActivity;
import com.yuntongxun.plugin.im.housekeeper.ui.HouseKeeperListActivity;
import com.yuntongxun.plugin.im.housekeeper.ui.InviteGroupDialogActivity;
import com.yuntongxun.plugin.im.housekeeper.ui.MsgHelpListActivity;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.MultiLoginActivity;
import com.yuntongxun.plugin.im.ui.chatting.ProposerMsgActivity;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ToDoListMsgDialogFragment;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.notify.MsgNotifyListActivity;
import com.yuntongxun.plugin.im.ui.rongsheng.BroadCastMsgCreatActivity;
import com.yuntongxun.plugin.im.ui.rongsheng.NewChattingActivity;
import com.yuntongxun.plugin.im.ui.rongsheng.SelectBroadCastActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Notifications and the system message lists of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before the first test signs in; `post` and the multi-login test
        // reach the server again through `Stage.server()`.
        Stage.server();
    }

    /** The IM session and the app's HTTP calls end with the test, so their results can't run in the next test's start. */
    @After
    public void signOut() {
        Stage.signOut();
    }

    @Test
    public void backgroundMessageGoesThroughNotifyService() throws Exception {
        // The returned activity serves as the `Context` for the receiver, the notification manager
        // and the intents below.
        MainActivity main = ChatTest.signIn();
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        // A `nanoTime` suffix makes the id unique, so the later database lookup by id can only
        // match this message.
        msg.setMsgId("bg" + System.nanoTime());
        msg.setFrom(ChatTest.PEER);
        msg.setSessionId(ChatTest.PEER);
        msg.setTo(ChatTest.ME);
        msg.setVersion(900002);
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setMsgTime(System.currentTimeMillis());
        msg.setBody(new ECTextMessageBody("while you were away"));
        YuntxNotifyReceiver receiver = new YuntxNotifyReceiver();
        // An empty `Intent` is passed, so this call carries no message; the message reaches the
        // service only through the job built below.
        receiver.onReceive(main.getApplication(), new Intent());
        // the job the receiver queues for a message, as the system then runs it
        Intent work = receiver.buildMessageServiceAction(17).putExtra("sdk_im_message", msg);
        // `startCommand(0, 1)` passes flags 0 and start id 1; the second job below uses start id
        // 2.
        Robolectric.buildService(YuntxNotifyReceiver.NotifyService.class, work).create().startCommand(0, 1);
        Notification n = notification(main);
        assertNotNull("the message raises a notification", n);
        // `getSavedIntent` returns the `Intent` wrapped in the notification's `PendingIntent`,
        // which is what a tap would start; its `recipients` extra must name the sender's chat.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatTest.PEER, tap.getStringExtra("recipients"));
        // Besides the notification, the message must also be stored.
        assertNotNull(DBECMessageTools.getInstance().getECMessage(msg.getMsgId()));

        // a job without its op code is dropped
        msg.setMsgId("bg" + System.nanoTime());
        // A new id and version keep the second message from matching the first one's stored row.
        // The `Intent` below carries only `MESSAGE_SUB_TYPE` 17 and the message, without what
        // `buildMessageServiceAction` adds.
        msg.setVersion(900003);
        Robolectric.buildService(YuntxNotifyReceiver.NotifyService.class, new Intent()
                .putExtra(YuntxNotifyReceiver.MESSAGE_SUB_TYPE, 17).putExtra("sdk_im_message", msg)).create().startCommand(0, 2);
        // The wait lets any pending storage finish, so the null check isn't passing only because
        // the work has not run yet.
        Stage.idle(200);
        assertNull(DBECMessageTools.getInstance().getECMessage(msg.getMsgId()));
    }

    @Test
    public void appNotificationOpensItsList() throws Exception {
        MainActivity main = ChatTest.signIn();
        JsonObject info = new JsonObject();
        info.addProperty("title", "Expense app");
        info.addProperty("contTitle", "Claim approved");
        info.addProperty("subTitle", "Travel, 320.00");
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setMsgId("notify" + System.nanoTime());
        msg.setFrom("rx_notify_expense");
        msg.setSessionId("rx_notify_expense");
        msg.setTo(ChatTest.ME);
        msg.setDirection(ECMessage.Direction.RECEIVE);
        msg.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        msg.setMsgTime(System.currentTimeMillis());
        // The user data is the `customtype=700,` prefix followed by Base64 of the UTF-8 JSON info.
        // Its `title` comes back below as the tap intent's `notify_title`.
        msg.setUserData("customtype=700," + Base64.encode(info.toString().getBytes("UTF-8")));
        msg.setBody(new ECTextMessageBody("Claim approved"));
        // Hands the message straight to `IMChattingHelper`, unlike the first test, which goes
        // through the notify service.
        IMChattingHelper.getInstance().OnReceivedMessage(msg);

        Notification n = notification(main);
        assertNotNull("a notification for the app message", n);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MsgNotifyListActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Expense app", tap.getStringExtra("notify_title"));
        // The list is built from the tap `Intent` itself, so it gets the same extras a tap would
        // deliver.
        MsgNotifyListActivity list = Robolectric.buildActivity(MsgNotifyListActivity.class, tap).setup().get();
        Stage.idle(300);
        RecyclerView items = list.findViewById(R.id.recyclerView);
        // Exactly one item: the notice just received.
        assertEquals(1, items.getAdapter().getItemCount());

        // the message carries no page to open
        list.onItemClick(0);
        assertEquals(list.getString(R.string.str_no_detail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupInvitationAccepted() throws Exception {
        ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        // Only lina is in the group at this point; the current user joins by accepting the
        // invitation.
        String gid = lina.createGroup("Crew");
        JsonObject invite = new JsonObject();
        invite.addProperty("groupId", gid);
        invite.addProperty("groupName", "Crew");
        invite.addProperty("inviter", ChatTest.PEER);
        invite.add("levelHigh", strings(ChatTest.ME));
        // The invite goes directly to the server's REST path, bypassing the app; `levelHigh` lists
        // the current user.
        post("/pbs/group/inviteJoinGroup", invite);
        JsonObject domain = new JsonObject();
        domain.addProperty("groupId", gid);
        domain.addProperty("groupName", "Crew");
        domain.addProperty("groupInfo", "the night shift");
        domain.addProperty("sender", ChatTest.PEER);
        domain.addProperty("senderName", "lina");
        domain.addProperty("sMsgType", "104");
        JsonObject push = new JsonObject();
        push.addProperty("sender", ChatTest.PEER);
        push.add("receiver", strings(ChatTest.ME));
        push.addProperty("msgContent", "lina invites you to Crew");
        // `msgDomain` is sent as a JSON string nested inside the push, not as an object.
        push.addProperty("msgDomain", domain.toString());
        post("/pbs/IM/pushMsg/V2", push);

        // Waits up to 6000 ms for exactly one help message; a second stored message would keep
        // this false.
        assertTrue("the invitation arrives", Stage.await(() -> {
            List<RXMessage> got = DBECMessageTools.getInstance().getMsgHelpMsgsList();
            return got != null && got.size() == 1;
        }, 6000));
        MsgHelpListActivity help = Robolectric.buildActivity(MsgHelpListActivity.class).setup().get();
        ListView list = help.findViewById(R.id.ytx_list);
        assertEquals(1, list.getAdapter().getCount());
        // Clicks row 0 with no view; the list's item-click handling must then start the invitation
        // dialog.
        list.performItemClick(null, 0, 0);
        Intent open = Stage.nextStarted(help, InviteGroupDialogActivity.class);
        assertNotNull("the invitation opens its dialog", open);
        InviteGroupDialogActivity dialog = Robolectric.buildActivity(InviteGroupDialogActivity.class, open).setup().get();
        // Accepting joins the group; the group then appears in the local database, and the group's
        // chat is started with the group id.
        dialog.findViewById(R.id.sure_btn).performClick();
        assertNotNull("joined: the group is stored", Stage.awaitValue(() -> DBECGroupTools.getInstance().getECGroup(gid), 6000));
        Intent chat = Stage.nextStarted(dialog, ChattingActivity.class);
        assertNotNull("and its chat opens", chat);
        assertEquals(gid, chat.getStringExtra("recipients"));
    }

    @Test
    public void broadcastReachesTheChosenScope() throws Exception {
        ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        BroadCastMsgListActivity list = Robolectric.buildActivity(BroadCastMsgListActivity.class).setup().get();
        // Starts the three-step flow: title, then scope, then compose.
        list.findViewById(R.id.newMsg_tv).performClick();
        Intent create = Stage.nextStarted(list, BroadCastMsgCreatActivity.class);
        assertNotNull(create);
        BroadCastMsgCreatActivity title = Robolectric.buildActivity(BroadCastMsgCreatActivity.class, create).setup().get();
        // With an empty title, the next button only shows the "input cannot be empty" toast. The
        // title is then filled in and the click repeated.
        title.findViewById(R.id.im_next_btn).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) title.findViewById(R.id.im_broadcast_name_ev)).setText("Fire drill");
        title.findViewById(R.id.im_next_btn).performClick();
        Intent select = Stage.nextStarted(title, SelectBroadCastActivity.class);
        assertNotNull(select);
        SelectBroadCastActivity scope = Robolectric.buildActivity(SelectBroadCastActivity.class, select).setup().get();
        RecyclerView choices = scope.findViewById(R.id.select_listview);
        // The scopes load asynchronously, so the test waits for at least one before pressing
        // `select_tv` and next.
        assertTrue("the scopes load", Stage.await(() -> choices.getAdapter().getItemCount() > 0, 6000));
        scope.findViewById(R.id.select_tv).performClick();
        scope.findViewById(R.id.im_select_next_btn).performClick();
        Intent compose = Stage.nextStarted(scope, NewChattingActivity.class);
        assertNotNull("the broadcast chat opens", compose);
        ActivityController<NewChattingActivity> c = Robolectric.buildActivity(NewChattingActivity.class, compose).setup();
        Stage.idle(300);
        ((EditText) c.get().findViewById(R.id.chatting_content_et)).setText("drill at 3pm");
        c.get().findViewById(R.id.chatting_send_btn).performClick();
        // `lina.received()` can throw while polling, which counts as not yet arrived. The payload
        // must contain both the text and `105`.
        assertTrue("the broadcast reaches lina", Stage.await(() -> {
            try {
                String got = lina.received().toString();
                return got.contains("drill at 3pm") && got.contains("105");
            } catch (Exception e) {
                return false;
            }
        }, 8000));
    }

    @Test
    public void housekeeperMessageListed() throws Exception {
        MainActivity main = ChatTest.signIn();
        JsonObject card = new JsonObject();
        card.addProperty("msgType", "188");
        card.addProperty("type", "1");
        card.addProperty("heading", "Device alert");
        card.addProperty("title", "Printer offline");
        card.addProperty("machineNo", "P-7");
        JsonObject push = new JsonObject();
        // The outer push has `msgType` 31, and its content is the Base64 of the card JSON, whose
        // own `msgType` is `"188"`.
        push.addProperty("msgType", 31);
        push.addProperty("msgId", "hk" + System.nanoTime());
        push.addProperty("msgSender", "chamberlain");
        push.addProperty("msgReceiver", ChatTest.ME);
        push.addProperty("msgDateCreated", String.valueOf(System.currentTimeMillis()));
        push.addProperty("version", 900001);
        push.addProperty("msgContent", Base64.encode(card.toString().getBytes("UTF-8")));
        // what the IM SDK hands on for a server message it doesn't know
        main.sendBroadcast(new Intent(ECNotifyReceiver.ACTION_UNDEFINE).setPackage(main.getPackageName())
                .putExtra(ECNotifyReceiver.EXTRA_CONTENT, push.toString()));
        // Lets the receiver store the card before the list reads it.
        Stage.idle(300);

        HouseKeeperListActivity keeper = Robolectric.buildActivity(HouseKeeperListActivity.class).setup().get();
        Stage.idle(300);
        ListView list = keeper.findViewById(R.id.ytx_list);
        assertEquals(1, list.getAdapter().getCount());
        // The card's `heading` becomes the item's type title.
        assertEquals("Device alert", ((HouseKeeperMsg) list.getAdapter().getItem(0)).getTypeTitle());
    }

    @Test
    public void multiLoginMuteAndPcLogout() throws Exception {
        MainActivity main = ChatTest.signIn();
        // Without a `deviceName` extra, the activity finishes itself during setup.
        assertTrue("no device name: nothing to show",
                Robolectric.buildActivity(MultiLoginActivity.class).setup().get().isFinishing());
        Intent open = new Intent(main, MultiLoginActivity.class).putExtra("deviceName", "Windows");
        MultiLoginActivity multi = Robolectric.buildActivity(MultiLoginActivity.class, open).setup().get();
        Stage.idle(500);
        // The state is read before toggling, so the test works whichever mute state the server
        // starts in. The latest dialog's positive view confirms the toggle.
        boolean muted = ReflectionHelpers.getField(multi, "is_mute_on");
        multi.findViewById(R.id.set_mute_iv).performClick();
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
        assertTrue("mute toggled on the server", Stage.await(
                () -> ReflectionHelpers.<Boolean>getField(multi, "is_mute_on") != muted, 6000));
        // The stored `msgMutes` row must hold `"2"` when the user was muted before and `"1"` when
        // not.
        assertTrue(Stage.server().store().table("msgMutes").toString().contains(muted ? "\"2\"" : "\"1\""));

        multi.findViewById(R.id.logoutBtn).performClick();
        // `logoutBtn` shows this popup; its `tv_pc_logout` entry must finish the activity.
        PopupWindow popup = ReflectionHelpers.getField(multi, "popupWindow");
        popup.getContentView().findViewById(R.id.tv_pc_logout).performClick();
        assertTrue(multi.isFinishing());
    }

    @Test
    public void joinRequestApproved() throws Exception {
        ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        // A third user, `rx1003`, sends the join request.
        ChatTest.Peer wang = ChatTest.Peer.login("rx1003");
        JsonObject group = new JsonObject();
        group.addProperty("name", "Desk");
        // `NEED_AUTH` makes the join below a request that waits for approval.
        group.addProperty("permission", "NEED_AUTH");
        // Each server call starts from a peer's `mine()` body and adds its own fields before
        // `Peer.call`.
        JsonObject create = lina.mine();
        create.add("group", group);
        String gid = ChatTest.Peer.call("group/create", create).getAsJsonObject("group").get("groupId").getAsString();
        JsonObject invite = lina.mine();
        invite.addProperty("groupId", gid);
        invite.add("members", strings(ChatTest.ME));
        ChatTest.Peer.call("group/invite", invite);
        JsonObject role = lina.mine();
        role.addProperty("groupId", gid);
        role.add("members", strings(ChatTest.ME));
        role.addProperty("role", "MANAGER");
        // The current user becomes a manager, the role from which the test expects it to handle
        // the join request listed below.
        ChatTest.Peer.call("group/role", role);
        assertNotNull(Stage.awaitValue(() -> DBECGroupTools.getInstance().getECGroup(gid), 6000));

        // The activity is opened before the join, so it is already showing when the request
        // arrives.
        ProposerMsgActivity requests = Robolectric.buildActivity(ProposerMsgActivity.class).setup().get();
        JsonObject join = wang.mine();
        join.addProperty("groupId", gid);
        ChatTest.Peer.call("group/join", join);
        RecyclerView list = requests.findViewById(R.id.recycler_proposermsg);
        assertTrue("the request is listed", Stage.await(() -> list.getAdapter().getItemCount() == 1, 6000));
        // A `RecyclerView` has no child views until it is laid out, so `getChildAt(0)` needs this
        // layout pass.
        ChatHistoryTest.layout(requests.getWindow().getDecorView());
        list.getChildAt(0).findViewById(R.id.istoadd).performClick();
        // The request's stored status must reach 1. After that, the server's member list must
        // include `rx1003`.
        assertTrue("approved", Stage.await(
                () -> DBProposerMsgTools.getInstance().queryMsg("rx1003", gid).getStatus() == 1, 6000));
        JsonObject members = lina.mine();
        members.addProperty("groupId", gid);
        assertTrue(ChatTest.Peer.call("group/members", members).toString().contains("rx1003"));
    }

    @Test
    public void atMeList() throws Exception {
        MainActivity main = ChatTest.signIn();
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        // The group is created with the current user as a member, who then waits for it to appear
        // locally.
        String gid = lina.createGroup("Team", ChatTest.ME);
        assertNotNull(Stage.awaitValue(() -> DBECGroupTools.getInstance().getECGroup(gid), 6000));
        JsonObject body = new JsonObject();
        // `atMembers` names the current user; the text alone is not what the mention list is
        // tested on.
        body.addProperty("message", "@zhangwei see the plan");
        body.add("atMembers", strings(ChatTest.ME));
        JsonObject m = new JsonObject();
        m.addProperty("msgId", "peer" + System.nanoTime());
        m.addProperty("type", "TXT");
        m.addProperty("to", gid);
        m.addProperty("bodyClass", "com.yuntongxun.ecsdk.im.ECTextMessageBody");
        m.add("body", body);
        JsonObject req = lina.mine();
        req.add("message", m);
        ChatTest.Peer.call("message/send", req);
        // Gives the message time to be delivered and stored before the list is opened.
        Stage.idle(1500);

        // The test expects the list opened with argument 2 to hold exactly the mention just sent.
        ToDoListMsgDialogFragment atMe = ToDoListMsgDialogFragment.newInstance(2);
        atMe.show(main.getSupportFragmentManager(), "atMe");
        Stage.idle(300);
        RecyclerView items = atMe.getDialog().findViewById(R.id.msgRecy);
        assertEquals(1, items.getAdapter().getItemCount());
        // The dialog's views must be laid out before `getChildAt(0)` returns a row to click.
        ChatHistoryTest.layout(atMe.getDialog().getWindow().getDecorView());
        items.getChildAt(0).performClick();
        Intent chat = Stage.nextStarted(main, ChattingActivity.class);
        assertNotNull("the message opens its chat", chat);
        assertEquals(gid, chat.getStringExtra("recipients"));
    }

    /**
     * Polls the shadow notification manager for up to 8000 ms and returns the first posted
     * notification once any exists; callers assert the result isn't null.
     */
    static Notification notification(Context c) {
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        return Stage.awaitValue(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null
                : shadowOf(nm).getAllNotifications().get(0), 8000);
    }

    /**
     * Builds a `JsonArray` of the values in argument order; with no arguments, it returns an empty
     * array.
     */
    static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    /**
     * Sends `body` as UTF-8 JSON in a POST to the server's URL plus `path`, bypassing the app's
     * own HTTP calls.
     */
    static void post(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Stage.server().url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the response body is opened; closing the
        // input stream then ends the exchange.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
