/*
 * Exercises red packets, transfers and the wallet from a signed-in chat, against LocalServer,
 * whose payment routes refuse by default. At class start the server's route map is copied into
 * standIn. paid() then overwrites single routes with handlers that succeed, recording sent packets
 * in paidPackets and bound cards in paidCards. After each test, unpaidAgain puts the copy back, so
 * the next test starts in the refusing state. A Peer logs a second account into the IM server over
 * plain HTTP, sends messages to the app and polls what the app sent it. The helpers tap, panel,
 * openChat and row drive the chat screen and find message bubbles in it.
 */
package com.ralnebex.redpacketui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;
import com.ralnebex.redpacketui.ui.activity.RPBankCardActivity;
import com.ralnebex.redpacketui.ui.activity.RPChangeActivity;
import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;
import com.ralnebex.redpacketui.ui.activity.RPRedPacketActivity;
import com.ralnebex.redpacketui.ui.activity.RPTransferActivity;
import com.ralnebex.redpacketui.ui.activity.RPTransferDetailActivity;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.AppPanelControl;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.login.common.UserManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Red packets and transfers from a chat, opening them, the wallet. The payment server stand-in refuses every
 * payment; "paid" below is the test's own handler for the payment calls, put over the stand-in's routes.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * ME is the IM account the signed-in user is addressed by: the peer sends to it, and the paid
     * send handler records it as the sender.
     */
    static final String ME = "rx1001";
    /**
     * PEER is the second account. Peer.login signs it in, and it is the chat partner in each chat
     * these tests open.
     */
    static final String PEER = "rx1002";
    /**
     * The text the default payment routes refuse with. Toasts and dialog messages are compared
     * against it to recognise an unpaid refusal.
     */
    static final String UNPAID = "支付未完成";
    /** Packets paid in the test's paid world: id -> sender account. */
    static final Map<String, String> paidPackets = new ConcurrentHashMap<>();
    /** The cards bound in the paid world. */
    static final JsonArray paidCards = new JsonArray();

    @BeforeClass
    public static void startServer() {
        // Copying the routes here, before any test has changed them, gives the baseline that
        // unpaidAgain restores.
        standIn.putAll(routes());
    }

    static Map<String, LocalServer.Endpoint> routes() {
        // Reads LocalServer's private routes map by reflection and returns the map itself, so
        // clearing or filling it changes what the running server answers.
        return ReflectionHelpers.getField(Stage.server(), "routes");
    }

    /**
     * Snapshot of the default routes, filled once per class. Tests also reuse single endpoints
     * from it to restore a route or to delegate to it.
     */
    private static final Map<String, LocalServer.Endpoint> standIn = new HashMap<>();

    /** A fresh install: the SDK's stored token (kept in a static across the tests of the class) is gone. */
    @Before
    public void noToken() {
        RPPreferenceManager.getInstance().clearCache();
    }

    @After
    public void unpaidAgain() {
        // Clearing first also drops paths a test added that were not in the snapshot; putAll alone
        // would replace only the paths the snapshot holds.
        routes().clear();
        routes().putAll(standIn);
    }

    /** The test's paid switch: the send, transfer and receive calls succeed, the sent packets are kept. */
    static void paid() {
        // Each route call replaces the handler for that path on the shared server until
        // unpaidAgain restores the snapshot.
        LocalServer server = Stage.server();
        server.route("/api/hongbao/send", req -> {
            // Records the request's ID with ME as the sender, so one later receive of that ID
            // succeeds.
            paidPackets.put(req.str("ID"), ME);
            return ok(new JsonObject());
        });
        server.route("/api/hongbao/transfer", req -> ok(new JsonObject()));
        // The cards route returns the shared paidCards array, so cards added to it before a list
        // request show up in the reply.
        server.route("/api/hongbao/payment/cards", req -> ok(paidCards));
        server.route("/api/hongbao/payment/remove-card", req -> {
            // Removes the first card in paidCards. With the single card the wallet test adds, the
            // list ends empty, which that test asserts.
            paidCards.remove(0);
            return ok(new JsonObject());
        });
        server.route("/api/hongbao/receive", req -> {
            // remove makes each packet openable once. For example, with rp-lina-1 mapped to
            // rx1002, the first receive replies with SenderId rx1002, and a second receive of the
            // same ID gets the 404 reply.
            String sender = paidPackets.remove(req.str("ID"));
            if (sender == null) {
                JsonObject o = new JsonObject();
                o.addProperty("code", "404");
                o.addProperty("message", "红包不存在");
                return LocalServer.Reply.json(404, o);
            }
            JsonObject d = new JsonObject();
            // The SenderId here is the account the openRedPacket test expects the app to send its
            // open acknowledgement to.
            d.addProperty("SenderId", sender);
            d.addProperty("SenderNickname", sender);
            d.addProperty("SenderAvatar", "none");
            return ok(d);
        });
    }

    /**
     * Wraps data in the envelope with code "0000" and message "ok", the success shape the paid
     * handlers answer with.
     */
    static LocalServer.Reply ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("message", "ok");
        o.add("data", data);
        return LocalServer.Reply.json(o);
    }

    @Test
    public void sendRedPacketAndTransferFromChat() throws Exception {
        MainActivity main = Stage.signIn();
        // The peer's session exists before the app sends, so the packet and transfer messages have
        // an account to reach.
        Peer lina = Peer.login(PEER);
        ChattingActivity chat = openChat(main, PEER);

        // panel taps the red-packet item of the chat's attach panel and returns the intent it
        // started. That same intent is later passed to receiveResult.
        Intent rp = panel(chat, chat.getString(com.yuntongxun.plugin.im.R.string.ytx_hengxinluckymoney), RPRedPacketActivity.class);
        Activity send = Robolectric.buildActivity(RPRedPacketActivity.class, rp).setup().get();
        send.findViewById(R.id.btn_money_send).performClick();
        // The first tap, with no amount, checks the screen's own input check before any request is
        // made.
        assertEquals("no amount: asked for one", send.getString(R.string.rp_input_amount), ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.ed_money_amount)).setText("6.66");
        ((EditText) send.findViewById(R.id.ed_money_greeting)).setText("恭喜发财");
        // a refused sign ends in the error, not in an endless wait
        Stage.server().route("/redPacket/getRedPacketSign",
                req -> LocalServer.Reply.json(LocalServer.pbs("900404", "用户不存在", null)));
        // With the sign route answering a failure code, the send must end with the server's
        // message and with the loading view hidden, instead of waiting forever.
        send.findViewById(R.id.btn_money_send).performClick();
        assertTrue("sign refused", Stage.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, send.findViewById(R.id.rp_send_loading).getVisibility());
        // Restoring only the sign route lets the next tap get a sign and reach the payment call,
        // which the default routes still refuse.
        Stage.server().route("/redPacket/getRedPacketSign", standIn.get("/redPacket/getRedPacketSign"));
        send.findViewById(R.id.btn_money_send).performClick();
        assertTrue("the unpaid refusal is shown", Stage.await(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(send.isFinishing());
        assertEquals(View.GONE, send.findViewById(R.id.rp_send_loading).getVisibility());

        paid();
        // Same screen, tapped again after paid(), so the send handler now succeeds and records the
        // packet.
        send.findViewById(R.id.btn_money_send).performClick();
        assertTrue("paid: the screen ends", Stage.await(send::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // The two activities are built separately, so the chat gets the send screen's result only
        // when the test hands it over with receiveResult. From that result the chat sends the
        // message to the peer.
        shadowOf(chat).receiveResult(rp, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        assertTrue("the red packet message reaches the peer", Stage.await(() -> {
            // receivedText keeps everything polled so far, so the check passes once the message
            // has arrived at any time, whatever came after it.
            String got = lina.receivedText();
            return got.contains("is_money_msg") && got.contains("恭喜发财");
        }, 8000));
        assertNotNull("shown as a red packet row", Stage.awaitValue(() -> row(chat, ViewHolderTag.TagType.TAG_IM_REDPACKET), 5000));

        // The paid routes stay in place until the test ends, so the transfer is paid too.
        Intent tr = panel(chat, chat.getString(com.yuntongxun.plugin.im.R.string.attach_transfer), RPTransferActivity.class);
        Activity transfer = Robolectric.buildActivity(RPTransferActivity.class, tr).setup().get();
        ((EditText) transfer.findViewById(R.id.ed_money_amount)).setText("8.00");
        transfer.findViewById(R.id.btn_money_send).performClick();
        assertTrue("paid transfer ends", Stage.await(transfer::isFinishing, 10000));
        shadowOf(chat).receiveResult(tr, Activity.RESULT_OK, shadowOf(transfer).getResultIntent());
        assertTrue("the transfer message reaches the peer", Stage.await(() -> {
            String got = lina.receivedText();
            return got.contains("money_is_transfer_message") && got.contains("8.00");
        }, 8000));
    }

    @Test
    public void transferIsSentFromOwnAccount() throws Exception {
        // Only the extras of the transfer intent are checked. No peer and no payment call are
        // needed; the sender fields must come from the signed-in user and the recipient from the
        // chat.
        MainActivity main = Stage.signIn();
        ChattingActivity chat = openChat(main, PEER);
        Intent tr = panel(chat, chat.getString(com.yuntongxun.plugin.im.R.string.attach_transfer), RPTransferActivity.class);
        RedPacketInfo info = tr.getParcelableExtra("red_packet_info");
        TokenData token = tr.getParcelableExtra("token_data");
        assertEquals("the sender is the signed-in user", "张伟", info.fromNickName);
        assertEquals("13800000001", token.appUserId);
        assertEquals(PEER, info.toUserId);
    }

    @Test
    public void openRedPacketAndTransferRows() throws Exception {
        MainActivity main = Stage.signIn();
        Peer lina = Peer.login(PEER);
        ChattingActivity chat = openChat(main, PEER);
        JsonObject money = new JsonObject();
        // These userData fields are what the row lookup below expects to make the app show a plain
        // text message as a red-packet row. ID is the key the receive route looks up.
        money.addProperty("is_money_msg", true);
        money.addProperty("money_sponsor_name", "红包");
        money.addProperty("money_greeting", "拿去");
        money.addProperty("ID", "rp-lina-1");
        lina.send(ME, "[红包]拿去", money.toString());
        View bubble = Stage.awaitValue(() -> row(chat, ViewHolderTag.TagType.TAG_IM_REDPACKET), 6000);
        assertNotNull("the peer's red packet shows as a red packet row", bubble);

        bubble.performClick();
        // The default routes are still active, so the receive is refused and the app is expected
        // to show the refusal as a toast.
        assertTrue("unpaid: no such packet", Stage.await(() -> "红包不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));

        paid();
        // Puts the packet in by hand with PEER as the sender, as if the peer had paid for it.
        paidPackets.put("rp-lina-1", PEER);
        // row builds a new view on each call, so it is fetched again here rather than clicking the
        // earlier bubble.
        row(chat, ViewHolderTag.TagType.TAG_IM_REDPACKET).performClick();
        assertTrue("the open acknowledgement goes to the sender", Stage.await(() -> {
            String got = lina.receivedText();
            return got.contains("is_open_money_msg") && got.contains(ME);
        }, 10000));

        JsonObject transfer = new JsonObject();
        transfer.addProperty("money_is_transfer_message", true);
        transfer.addProperty("money_transfer_amount", "5.00");
        transfer.addProperty("money_transfer_time", "2026-01-02 10:00:00");
        lina.send(ME, "[转账]", transfer.toString());
        View t = Stage.awaitValue(() -> row(chat, ViewHolderTag.TagType.TAG_IM_TRANSFER), 6000);
        assertNotNull("the transfer row", t);
        t.performClick();
        // Clicking the transfer row is expected to start the detail screen, which is then checked
        // for the amount.
        Intent detail = Stage.nextStarted(chat, RPTransferDetailActivity.class);
        assertNotNull(detail);
        Activity d = Robolectric.buildActivity(RPTransferDetailActivity.class, detail).setup().get();
        assertTrue(((TextView) d.findViewById(R.id.tv_rp_text)).getText().toString().contains("5.00"));
    }

    @Test
    public void walletBalanceRecordsCardsWithdrawRecharge() throws Exception {
        MainActivity main = Stage.signIn();
        // The user listener's money click starts the wallet from MainActivity; nextStarted then
        // picks that intent out.
        UserManager.getUserListener().onMoneyClicked(main);
        Intent intent = Stage.nextStarted(main, RPChangeActivity.class);
        assertNotNull("the wallet opens", intent);
        RPChangeActivity wallet = Robolectric.buildActivity(RPChangeActivity.class, intent).setup().get();
        TextView balance = wallet.findViewById(R.id.tv_change_balance);
        assertTrue("balance", Stage.await(() -> balance.getText().toString().contains("0.00"), 10000));

        // tap moves the looper's clock on by a second before clicking, so the screens' double-tap
        // guard lets each tap through.
        tap(wallet.findViewById(R.id.tv_my_red_packet_records));
        Intent records = Stage.nextStarted(wallet, RPRecordActivity.class);
        assertNotNull("records", records);
        Robolectric.buildActivity(RPRecordActivity.class, records).setup();

        tap(wallet.findViewById(R.id.tv_my_bankcard));
        // The empty view is looked up on each poll and checked for null, since it may not be in
        // the hierarchy until the card list is shown.
        assertTrue("no cards", Stage.await(() -> wallet.findViewById(R.id.layout_empty_view) != null
                && wallet.findViewById(R.id.layout_empty_view).getVisibility() == View.VISIBLE, 8000));
        tap(wallet.findViewById(R.id.btn_add_card));
        Intent add = Stage.nextStarted(wallet, RPBankCardActivity.class);
        // The add-card button starts the bind screen with tag 5; the withdraw hint below starts it
        // with tag 2.
        assertEquals("add a card", 5, add.getIntExtra("bind_from_tag", 0));
        // Leaves the card list, so the withdraw view can be tapped.
        wallet.getSupportFragmentManager().popBackStackImmediate();

        // withdraw with no card: the hint, then binding a card, which the payment server refuses
        tap(wallet.findViewById(R.id.tv_change_withdraw));
        String needCard = wallet.getString(R.string.withdraw_not_psd_msg);
        // The dialog is returned only once its message is the need-card text, so a dialog shown
        // earlier cannot match.
        AlertDialog hint = Stage.awaitValue(() -> ShadowAlertDialog.getLatestAlertDialog() != null && needCard.equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))
                ? ShadowAlertDialog.getLatestAlertDialog() : null, 8000);
        assertNotNull("withdraw needs a card", hint);
        // The hint's positive button is expected to start the bind screen, which is picked out
        // after a short idle.
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Stage.idle(200);
        Intent bindIntent = Stage.nextStarted(wallet, RPBankCardActivity.class);
        assertEquals(2, bindIntent.getIntExtra("bind_from_tag", 0));
        Activity bind = Robolectric.buildActivity(RPBankCardActivity.class, bindIntent).setup().get();
        ((EditText) bind.findViewById(R.id.ed_bankcard_number)).setText("6222020200001234567");
        ((EditText) bind.findViewById(R.id.ed_real_name)).setText("张伟");
        ((EditText) bind.findViewById(R.id.ed_id_card_number)).setText("110101800101001");
        ((EditText) bind.findViewById(R.id.ed_phone_number)).setText("13800000001");
        Stage.idle(300);
        tap(bind.findViewById(R.id.bind_bankcard_next_step));
        // A dialog other than the withdraw hint has to carry the unpaid text.
        assertTrue("binding refused: unpaid", Stage.await(() -> ShadowAlertDialog.getLatestAlertDialog() != hint
                && UNPAID.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 8000));

        tap(wallet.findViewById(R.id.tv_change_recharge));
        ((EditText) wallet.findViewById(R.id.ed_amount)).setText("10.00");
        tap(wallet.findViewById(R.id.btn_amount_ok));
        // The recharge goes through the default payment route, which refuses it with the unpaid
        // toast.
        assertTrue("recharge refused", Stage.await(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()), 10000));

        // in the paid world a bound card is listed and removed after the question
        paid();
        JsonObject card = new JsonObject();
        card.addProperty("CardId", "card-1");
        card.addProperty("BankName", "工商银行");
        card.addProperty("CardSuffix", "4567");
        // Added after paid() is in place, so the next cards request lists this card.
        paidCards.add(card);
        // Leaving the card list and opening it again makes it load from the paid route.
        wallet.getSupportFragmentManager().popBackStackImmediate();
        tap(wallet.findViewById(R.id.tv_my_bankcard));
        RecyclerView cards = wallet.findViewById(R.id.bankcard_list);
        assertTrue("the card is listed", Stage.await(() -> cards.getAdapter().getItemCount() == 1, 8000));
        // The RecyclerView gets no layout pass in the test on its own, so it is measured and laid
        // out at 480x800 by hand. Without this, getChildAt(0) finds no row to long-press.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 800);
        // The long press is expected to ask the remove question, which is checked and then
        // confirmed.
        cards.getChildAt(0).performLongClick();
        Stage.idle(200);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wallet.getString(R.string.msg_you_are_remove_bankcard), String.valueOf(shadowOf(ask).getMessage()));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("removed", Stage.await(() -> cards.getAdapter().getItemCount() == 0, 8000));
        assertEquals(wallet.getString(R.string.msg_remove_bankcard_success), ShadowToast.getTextOfLatestToast());
        // An empty paidCards shows that the remove request reached the server, not only the list
        // on screen.
        assertEquals(0, paidCards.size());
    }

    /** Answers that come after the user left the wallet find no screen and are dropped. */
    @Test
    public void walletAnswersAfterLeavingAreDropped() throws Exception {
        MainActivity main = Stage.signIn();
        UserManager.getUserListener().onMoneyClicked(main);
        Intent intent = Stage.nextStarted(main, RPChangeActivity.class);
        AtomicInteger balances = new AtomicInteger();
        // This route counts the balance requests and answers each one with the default handler.
        Stage.server().route("/api/hongbao/payment/money", req -> {
            balances.incrementAndGet();
            return standIn.get("/api/hongbao/payment/money").serve(req);
        });
        // The screen is built and destroyed at once. The balance request it sent still reaches the
        // server, and its answer arrives after destroy. The test passes if handling that answer
        // throws nothing.
        Robolectric.buildActivity(RPChangeActivity.class, intent).setup().pause().stop().destroy();
        assertTrue("the balance is asked for", Stage.await(() -> balances.get() == 1, 10000));
        Stage.idle(500);

        // left while the withdraw asks for the bound card
        CountDownLatch left = new CountDownLatch(1);
        JsonObject card = new JsonObject();
        card.addProperty("isBindCard", 1);
        card.addProperty("payPwd", "1");
        // Blocks the server's request thread on the latch for up to 10 seconds, so the withdraw's
        // card answer is held back until the screen is gone.
        Stage.server().route("/api/hongbao/payment/card", req -> {
            left.await(10, TimeUnit.SECONDS);
            return ok(card);
        });
        ActivityController<RPChangeActivity> wallet = Robolectric.buildActivity(RPChangeActivity.class, intent).setup();
        TextView balance = wallet.get().findViewById(R.id.tv_change_balance);
        assertTrue("balance", Stage.await(() -> balance.getText().toString().contains("0.00"), 10000));
        tap(wallet.get().findViewById(R.id.tv_change_withdraw));
        wallet.pause().stop().destroy();
        // The latch is released only after destroy. The idle then lets the late reply reach the
        // main looper with no screen left.
        left.countDown();
        Stage.idle(1000);
    }

    /** A tap after the screens' double-tap guard has passed. */
    static void tap(View v) {
        // A full second of looper time passes before the click, and 200 ms of idling after it lets
        // the click's work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        Stage.idle(200);
    }

    /** Taps the chat panel's item of this name and returns the screen it starts. */
    static Intent panel(ChattingActivity chat, String name, Class<?> screen) {
        chat.findViewById(com.yuntongxun.plugin.im.R.id.chatting_attach_btn).performClick();
        Stage.idle(100);
        // The first child of the app panel is taken as the item grid. Items are matched by their
        // shown name, and the test fails with "no panel item" if no item has that name.
        GridView items = (GridView) ((ViewGroup) chat.findViewById(com.yuntongxun.plugin.im.R.id.chatting_app_panel)).getChildAt(0);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (name.equals(((AppPanelControl.Item) items.getAdapter().getItem(i)).name)) {
                // The click passes no view and uses the position as the id.
                items.performItemClick(null, i, i);
                Stage.idle(100);
                Intent next = Stage.nextStarted(chat, screen);
                assertNotNull(name + " opens " + screen.getSimpleName(), next);
                return next;
            }
        }
        throw new AssertionError("no panel item " + name);
    }

    static ChattingActivity openChat(MainActivity main, String who) {
        IMPluginManager.getManager().startSingChat(main, who);
        Intent intent = Stage.nextStarted(main, ChattingActivity.class);
        assertNotNull("chat opened", intent);
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        // The idle lets the chat's first loading run before the test looks at its rows.
        Stage.idle(300);
        return chat;
    }

    /** The bubble of the newest row carrying this click tag, laid out first; null when none. */
    static View row(ChattingActivity chat, int tagType) {
        ChattingFragment f = (ChattingFragment) chat.getSupportFragmentManager()
                .findFragmentById(com.yuntongxun.plugin.im.R.id.ccp_root_view);
        android.widget.ListView list = f.getListView();
        ListAdapter a = list.getAdapter();
        // Walking from the last position backwards finds the newest matching row first. Items that
        // are not RXMessage are skipped.
        for (int pos = a.getCount() - 1; pos >= 0; pos--) {
            if (!(a.getItem(pos) instanceof RXMessage)) {
                continue;
            }
            // A null convertView makes the adapter build a new row view on each call.
            View v = a.getView(pos, null, list);
            View hit = find(v, tagType);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first view whose tag is a ViewHolderTag of this type and which
     * has a click listener. A tagged view without a listener is passed over, and its children are
     * searched.
     */
    private static View find(View v, int type) {
        if (v.getTag() instanceof ViewHolderTag && ((ViewHolderTag) v.getTag()).type == type && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Another account on another device: the IM server's SDK endpoints called directly. */
    static final class Peer {
        final String session;
        final StringBuilder seen = new StringBuilder();
        /**
         * The highest event seq seen so far, sent with each poll; it starts at 0.
         */
        long ack;

        private Peer(String session) {
            this.session = session;
        }

        /**
         * Logs in as a PC device and keeps the session from the reply. If the reply has no session
         * field, this throws.
         */
        static Peer login(String account) throws Exception {
            JsonObject req = new JsonObject();
            req.addProperty("account", account);
            req.addProperty("appKey", "8a0000000000000000000000000000a1");
            req.addProperty("token", "0b0000000000000000000000000000b2");
            req.addProperty("deviceType", "PC");
            return new Peer(call("login", req).get("session").getAsString());
        }

        void send(String to, String text, String userData) throws Exception {
            JsonObject body = new JsonObject();
            body.addProperty("message", text);
            JsonObject m = new JsonObject();
            // The nanoTime suffix gives each send its own msgId within a run.
            m.addProperty("msgId", "peer" + System.nanoTime());
            m.addProperty("type", "TXT");
            m.addProperty("to", to);
            m.addProperty("userData", userData);
            m.addProperty("bodyClass", "com.yuntongxun.ecsdk.im.ECTextMessageBody");
            m.add("body", body);
            JsonObject req = mine();
            req.add("message", m);
            call("message/send", req);
        }

        /** Everything this account received so far, as text. */
        String receivedText() {
            try {
                JsonObject req = mine();
                req.addProperty("ack", ack);
                // wait 0 asks for a poll that returns at once.
                req.addProperty("wait", 0);
                JsonArray events = call("poll", req).getAsJsonArray("events");
                for (JsonElement e : events) {
                    // For example, events with seq 3 and 5 move ack from 0 to 5.
                    ack = Math.max(ack, e.getAsJsonObject().get("seq").getAsLong());
                }
                // Appends the events array's JSON text, so seen grows with every poll. A failed
                // poll returns what was already seen.
                return seen.append(events).toString();
            } catch (Exception e) {
                return seen.toString();
            }
        }

        JsonObject mine() {
            JsonObject o = new JsonObject();
            o.addProperty("session", session);
            return o;
        }

        static JsonObject call(String op, JsonObject body) throws Exception {
            // POSTs the JSON body to /ecsdk/ plus the op name. If the server answers with an error
            // status, getInputStream throws; login and send pass that on, and receivedText catches
            // it.
            HttpURLConnection c = (HttpURLConnection) new URL(Stage.server().url() + "/ecsdk/" + op).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // The \A delimiter reads the whole body as one token, and an empty body is parsed
                // as {}.
                return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
            }
        }
    }
}
