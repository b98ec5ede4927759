/*
 * Exercises the IM plugin's group features end to end under Robolectric: creating a group from the
 * contacts tab, its settings, roles and management, adding and removing members, joining by QR
 * code or link, group sync, and the file-send dialog. Each test signs in through Stage and drives
 * real screens by clicking views. Robolectric records a started activity's intent without running
 * it, so the helpers take that intent with Stage.nextStarted, build the activity with
 * buildActivity(...).setup(), and return any result with receiveResult. Outcomes are checked
 * twice: on the server through ImClient.call with the app's own session, and in the local database
 * tools. The session is ended after every test.
 */
package com.yuntongxun.plugin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.gson.JsonObject;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.BranchActivity;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.ecsdk.core.ImClient;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.im.common.base.RongXinPortraitureUtils;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.service.GroupSyncService;
import com.yuntongxun.plugin.im.ui.chatting.AppPanelControl;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.group.GroupInfoActivity;
import com.yuntongxun.plugin.im.ui.settings.EditConfigureActivity;

import com.google.gson.JsonParser;
import com.obrevo.common_im.impl.ChattingImpl;
import com.yuntongxun.plugin.im.group.ConfirmJoinGroupActivity;
import com.yuntongxun.plugin.im.ui.chatting.GroupMemberDeleteUI;
import com.yuntongxun.plugin.im.ui.chatting.NewSeeRoomMemberUI;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.plugin.im.ui.contact.NewGroupMangerUI;
import com.yuntongxun.plugin.im.ui.group.GroupCardSelectUI;
import com.yuntongxun.plugin.im.ui.group.GroupManageActivity;
import com.yuntongxun.plugin.im.ui.group.GroupManagerActivity;
import com.yuntongxun.plugin.im.ui.group.SuperGroupActivity;
import com.yuntongxun.plugin.im.ui.plugin.FileExplorerActivity;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.im.ui.group.GroupLinkShareActivity;
import com.yuntongxun.plugin.im.ui.group.GroupListFragment;
import com.yuntongxun.plugin.im.ui.group.GroupQRUI;
import com.yuntongxun.plugin.im.ui.sort.SortModel;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Groups of the signed-in user (rx1001), on the IM SDK stand-in and its server. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * The account the app signs in with, shared with ChatTest. Member lists, cards and roles are
     * checked against it.
     */
    static final String ME = ChatTest.ME;

    /**
     * Runs once, before any test in the class, so every test's ImClient calls have a server to
     * reach.
     */
    @BeforeClass
    public static void startServer() {
        // The same call later returns the server itself, whose store ownerManagesGroup reads
        // directly.
        Stage.server();
    }

    /** The IM session ends with the test, so its receive thread can't post into the next test's start. */
    @After
    public void signOut() {
        Stage.signOut();
    }

    /** A group made with the contacts tab's 发起群聊, its settings screen: rename, notice, mute, top, nickname, dismiss. */
    @Test
    public void createdGroupSettingsChangeOnServerAndOwnerDismisses() throws Exception {
        // The signed-in main screen is the starting point for create and openInfo.
        MainActivity main = Stage.signIn();
        String gid = create(main, "rx1002", "rx1003");
        // Membership is checked on the string form of the answer with each account in quotes, so
        // "rx1001" cannot match inside a longer account such as "rx10010".
        JsonObject members = server("group/members", gid);
        for (String a : new String[]{ME, "rx1002", "rx1003"}) {
            assertTrue(a + " in " + members, members.toString().contains("\"" + a + "\""));
        }

        GroupInfoActivity info = openInfo(main, gid);
        RecyclerView grid = info.findViewById(R.id.recyclerview);
        // Six adapter items: three members, the add cell, the delete cell, and the settings footer
        // that footer() reads from the last position.
        assertTrue("three members and the owner's add/delete cells", Stage.await(
                () -> grid.getAdapter().getItemCount() == 3 + 3, 6000));
        // footer lays out the grid and returns the last holder's view. That view holds every
        // settings row clicked below.
        View footer = footer(info);
        // The member count shown beside the grid equals the three members.
        assertEquals("3", ((android.widget.TextView) info.findViewById(R.id.tv_group_num)).getText().toString());

        // rename through EditConfigureActivity
        footer.findViewById(R.id.group_name).performClick();
        // edit finds the EditConfigureActivity the name row started, saves the text, and hands the
        // result back to info so the rename goes out.
        edit(info, "Plan Team");
        assertTrue("renamed on the server", Stage.await(
                () -> "Plan Team".equals(text(server("group/detail", gid).getAsJsonObject("group"), "name")), 6000));
        // The expected system-row text is built from the same format resource the app uses, with
        // the resolved "you" string as its argument, so it matches whatever locale the resources
        // resolve to.
        String renamed = str(R.string.ytx_modify_group_name_remind_tip, str(R.string.ytx_you));
        assertTrue("the rename is a system row", Stage.await(() -> rows(gid).contains(renamed), 6000));
        // Besides the server, the local group record carries the new name.
        assertEquals("Plan Team", DBECGroupTools.getInstance().getECGroup(gid).getName());

        // the notice
        footer(info).findViewById(R.id.group_declare).performClick();
        // The footer is fetched again, not reused, so the click goes to the rows of the currently
        // laid-out holder.
        edit(info, "Standup at nine");
        assertTrue("notice on the server", Stage.await(() -> "Standup at nine".equals(
                text(server("group/detail", gid).getAsJsonObject("group"), "declare")), 6000));
        // Built the same way as the rename text, from the notice format resource with "you" as its
        // argument.
        String noticed = str(R.string.ytx_modify_group_declare_remind_tip, str(R.string.ytx_you));
        assertTrue("the notice is a system row", Stage.await(() -> rows(gid).contains(noticed), 6000));

        // mute and top
        SettingItem mute = footer(info).findViewById(R.id.news_notify);
        // Muting clears isNotice on the server, so the wait is for false rather than true.
        mute.getCheckedTextView().performClick();
        assertTrue("muted on the server", Stage.await(
                () -> !server("group/detail", gid).getAsJsonObject("group").get("isNotice").getAsBoolean(), 6000));
        // Toggling top leaves the group sticking to the top of the session list.
        SettingItem top = footer(info).findViewById(R.id.top_chat);
        // The switch is clicked through the SettingItem's checked view, because that view takes
        // the toggle.
        top.getCheckedTextView().performClick();
        // server with a null gid sends no groupId, so session/tops returns the account's top
        // sessions; the gid is searched for in the whole answer.
        assertTrue("stuck on top on the server", Stage.await(
                () -> server("session/tops", null).toString().contains(gid), 6000));

        // own nickname in the group
        footer(info).findViewById(R.id.name_in_group).performClick();
        // The nickname row opens a dialog; the latest dialog recorded by Robolectric is that one.
        Dialog nick = ShadowDialog.getLatestDialog();
        // The dialog's text field is the first EditText found depth-first in its view tree.
        find(nick.getWindow().getDecorView(), EditText.class).setText("Boss Zhang");
        // The confirm button is a private field of the dialog, read by reflection and clicked.
        ReflectionHelpers.<View>getField(nick, "mPositiveView").performClick();
        // group/card with a "member" field asks for that member's card in the group. Its
        // displayName should become the typed nickname.
        assertTrue("own card changed on the server", Stage.await(() -> {
            JsonObject req = new JsonObject();
            req.addProperty("member", ME);
            return "Boss Zhang".equals(text(server("group/card", gid, req).getAsJsonObject("member"), "displayName"));
        }, 6000));

        // clear history (its row is hidden in the layout; the screen's own action)
        info.onClearChatMessage();
        // The clear action asks for confirmation; the positive button of the newest dialog
        // confirms it.
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
        // The deletion runs off the click, so the test idles before reading the table.
        Stage.idle(200);
        // rows() appends every message text plus a newline, so "" means the conversation has no
        // rows left, including the two system rows checked above.
        assertEquals("", rows(gid));

        // the owner dismisses
        android.widget.TextView exit = footer(info).findViewById(R.id.red_btn);
        // The owner's red button reads as dissolve; a manager's reads as quit (see the next test).
        assertEquals(str(R.string.str_group_dissolution), exit.getText().toString());
        exit.performClick();
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
        // isDismiss turns true once the dismiss has reached the server.
        assertTrue("dismissed on the server", Stage.await(
                () -> server("group/detail", gid).getAsJsonObject("group").get("isDismiss").getAsBoolean(), 6000));
        // The settings screen finishes after dismissing.
        assertTrue(Stage.await(info::isFinishing, 3000));
        // The result intent carries EXTRA_QUEIT=true, which the chat screen gets on return.
        assertTrue(shadowOf(info).getResultIntent().getBooleanExtra(GroupInfoActivity.EXTRA_QUEIT, false));
        // The local group record is deleted too.
        assertNull(DBECGroupTools.getInstance().getECGroup(gid));
    }

    /**
     * A manager of a group someone else made gets the manage row without the owner's rows, and quits (only the
     * owner dismisses); an empty group name is refused.
     */
    @Test
    public void managerManagesAndQuitsAndEmptyNameIsRefused() throws Exception {
        // The app signs in as ME while a second client logs in as the peer.
        MainActivity main = Stage.signIn();
        // The peer acts as its own client, so the group below belongs to the peer and not to ME.
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        // The peer owns this group, and ME and rx1003 are plain members.
        String gid = lina.createGroup("Lina's", ME, "rx1003");
        // The role request starts from the peer's own request body, to which the group, the role
        // and the target accounts are added.
        JsonObject role = lina.mine();
        role.addProperty("groupId", gid);
        role.addProperty("role", "MANAGER");
        // members is a JSON array of accounts, here only ME.
        role.add("members", JsonParser.parseString("[\"" + ME + "\"]"));
        // Only the peer, as owner, can grant MANAGER; a 200 code means the server took it.
        assertEquals(200, ChatTest.Peer.call("group/role", role).get("code").getAsInt());
        // The group must exist locally before its chat and settings can open, so the test waits
        // for it.
        assertNotNull(Stage.awaitValue(() -> DBECGroupTools.getInstance().getECGroup(gid), 6000));
        GroupInfoActivity info = openInfo(main, gid);

        // the manage row: a manager's switches reach the server; transfer and the managers list are the owner's
        GroupManageActivity manage = openManage(info);
        assertEquals(View.GONE, manage.findViewById(R.id.transfer_item).getVisibility());
        assertEquals(View.GONE, manage.findViewById(R.id.group_manger_add).getVisibility());
        // The manager mutes everyone through the checked view of the forbid row.
        manage.<SettingItem>findViewById(R.id.forbid_speak_item).getCheckedTextView().performClick();
        // text() turns the JSON boolean into "true", so the check compares strings.
        assertTrue("muted all by the manager", Stage.await(() -> "true".equals(
                text(server("group/detail", gid).getAsJsonObject("group"), "isForbid")), 6000));
        // A manager's red button reads as quit, not dissolve.
        assertEquals(str(R.string.str_group_quit), ((android.widget.TextView) footer(info).findViewById(R.id.red_btn)).getText().toString());

        footer(info).findViewById(R.id.group_name).performClick();
        // The name row opens the editor directly here, because the editor is driven by hand
        // instead of through edit().
        Intent edit = Stage.nextStarted(info, EditConfigureActivity.class);
        EditConfigureActivity page = Robolectric.buildActivity(EditConfigureActivity.class, edit).setup().get();
        ((EditText) page.findViewById(R.id.content)).setText("   ");
        // Menu item 0 is the editor's save action. Saving whitespace only must leave the editor
        // open with a toast.
        page.getToolBar().getMenu().performIdentifierAction(0, 0);
        assertFalse("an empty name is not taken", page.isFinishing());
        // The refusal shows the save hint resource as a toast.
        assertEquals(str(R.string.edit_group_notice_save), ShadowToast.getTextOfLatestToast());

        // For a manager the red button quits, and a dialog asks for confirmation.
        footer(info).findViewById(R.id.red_btn).performClick();
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
        // Having quit, ME is gone from the server's member list.
        assertTrue("left on the server", Stage.await(
                () -> !server("group/members", gid).toString().contains("\"" + ME + "\""), 6000));
        assertTrue(Stage.await(info::isFinishing, 3000));
        // After quitting, the group is deleted locally as well.
        assertNull(DBECGroupTools.getInstance().getECGroup(gid));
    }

    /** All members, owner first then by pinyin; one added through the picker, one removed; two at once. */
    @Test
    public void membersListedAddedAndRemoved() throws Exception {
        MainActivity main = Stage.signIn();
        // Three others plus ME make four members.
        String gid = create(main, "rx1002", "rx1003", "rx1004");
        GroupInfoActivity info = openInfo(main, gid);
        // Tapping the member count opens the full member list.
        info.findViewById(R.id.tv_group_num).performClick();
        // nextStarted returns the intent of the screen the tap started, or null if none matched.
        Intent all = Stage.nextStarted(info, NewSeeRoomMemberUI.class);
        assertNotNull("the member count opens all members", all);
        // The list is built from the recorded intent, since Robolectric does not start it by
        // itself.
        NewSeeRoomMemberUI list = Robolectric.buildActivity(NewSeeRoomMemberUI.class, all).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Rows load asynchronously; the wait is for all four members.
        assertTrue(Stage.await(() -> rows.getAdapter().getItemCount() == 4, 6000));
        // 张伟 (owner), then 李娜, 刘洋, 王强
        assertEquals("rx1001,rx1002,rx1004,rx1003", accounts(rows));

        // Toolbar item 0 of the member list starts the add path through the contact picker.
        list.getToolBar().getMenu().performIdentifierAction(0, 0);
        ChattingImpl.setResult("rx1005"); // the picker (BranchActivity) hands back the picked account
        // Once the picker's account comes back, the app adds it on the server.
        assertTrue("added on the server", Stage.await(
                () -> server("group/members", gid).toString().contains("\"rx1005\""), 6000));
        // The newly added account then appears in the list.
        assertTrue("and listed", Stage.await(() -> accounts(rows).contains("rx1005"), 6000));

        // The new account's position comes from the sorted list, since pinyin order need not put
        // it last.
        int chen = Arrays.asList(accounts(rows).split(",")).indexOf("rx1005");
        // A long press on a member row offers removal; the newest dialog's positive button
        // confirms it.
        row(rows, chen).performLongClick();
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
        assertTrue("removed on the server", Stage.await(
                () -> !server("group/members", gid).toString().contains("\"rx1005\""), 6000));

        // the grid's delete cell: GroupMemberDeleteUI, two picked and removed at once
        RecyclerView grid = info.findViewById(R.id.recyclerview);
        // Called for its layout side effect and its wait until the grid's last holder exists, so
        // row() finds the cells below.
        footer(info);
        // The delete cell sits just before the footer. With four members the grid has 4 + add +
        // delete + footer = 7 items, so position 5 is the delete cell.
        row(grid, grid.getAdapter().getItemCount() - 2).performClick();
        Intent del = Stage.nextStarted(info, GroupMemberDeleteUI.class);
        assertNotNull("the delete cell opens the member picker", del);
        GroupMemberDeleteUI delete = Robolectric.buildActivity(GroupMemberDeleteUI.class, del).setup().get();
        RecyclerView picks = delete.findViewById(R.id.recyclerView);
        // The delete picker lists four rows once loaded.
        assertTrue(Stage.await(() -> accounts(picks).split(",").length == 4, 6000));
        for (String a : new String[]{"rx1002", "rx1003"}) {
            // Each account is ticked at its own position in the picker's order.
            row(picks, Arrays.asList(accounts(picks).split(",")).indexOf(a)).performClick();
        }
        Stage.idle(200); // the menu is rebuilt with its remove button enabled
        // Toolbar item 0 of the picker removes the ticked members after a confirmation dialog.
        delete.getToolBar().getMenu().performIdentifierAction(0, 0);
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
        // Both ticked accounts must be gone while rx1004 stays, proving only the picked ones were
        // removed.
        assertTrue("both removed on the server", Stage.await(() -> {
            String now = server("group/members", gid).toString();
            return !now.contains("\"rx1002\"") && !now.contains("\"rx1003\"") && now.contains("\"rx1004\"");
        }, 6000));
        // The picker closes after the removal.
        assertTrue(Stage.await(delete::isFinishing, 3000));
        // each removed member's notice names that member
        StringBuilder notices = new StringBuilder();
        // Robolectric keeps every broadcast the application sent. The group-notice ones carry
        // their display text in the "text" extra.
        for (Intent sent : shadowOf(main.getApplication()).getBroadcastIntents()) {
            if ("com.yuntongxun.laidian.intent.CASIntent.ACTION_IM_GROUP_NOTICE_LOG_INIT".equals(sent.getAction())) {
                notices.append(sent.getStringExtra("text")).append('\n');
            }
        }
        // Each removed member's display name (see the sort order comment above) must appear in
        // some notice; the joined text is the failure message.
        assertTrue(notices.toString(), notices.toString().contains("李娜") && notices.toString().contains("王强"));
    }

    /**
     * The company allows QR-code and link joins (its settings fetched at sign-in); the owner switches them on: my
     * group's QR card shown and saved, its link sent to a contact opens the join page; another's scanned code
     * (ConfirmJoinGroupActivity) and link message (GroupLinkShareActivity) let me join; GroupCardSelectUI hands back
     * the picked groups.
     */
    @Test
    public void qrCardAndJoinByCodeAndLink() throws Exception {
        MainActivity main = Stage.signIn();
        // A two-member group owned by ME.
        String mine = create(main, "rx1002");
        GroupInfoActivity info = openInfo(main, mine);
        // The QR row stays hidden until the group allows QR joins.
        assertEquals("no QR-code row until the group allows it", View.GONE, footer(info).findViewById(R.id.group_qr_code).getVisibility());
        GroupManageActivity manage = openManage(info);
        // The code and link switches are visible only when the company allows them; each is turned
        // on in turn.
        for (int id : new int[]{R.id.group_manage_code_item, R.id.group_manage_link_item}) {
            SettingItem item = manage.findViewById(id);
            assertEquals("the company's switch shows the group's", View.VISIBLE, item.getVisibility());
            item.getCheckedTextView().performClick();
            // A pause after each toggle lets its server call finish before the next click.
            Stage.idle(500);
        }
        // groupDomain is a JSON document held as a string. Parsing both sides compares content, so
        // key order or spacing cannot fail the check.
        assertTrue("both joins on, on the server", Stage.await(() -> JsonParser.parseString(server("group/detail", mine)
                .getAsJsonObject("group").get("groupDomain").getAsString()).equals(JsonParser.parseString(
                "{\"qrCodeJoinFlag\":1,\"linkJoinFlag\":1}")), 6000));
        // the group's avatar (the QR code's logo) is drawn and saved in the background first
        File avatar = new File(FileAccessor.getAvatarPathName(), DemoUtils.md5(mine));
        // Asking for the group's portrait makes the app draw it and write it to the avatar path
        // named by the md5 of the gid; the QR code uses that file as its logo.
        RongXinPortraitureUtils.initRongxinPortraiture(info, null, mine);
        assertTrue(Stage.await(avatar::exists, 6000));
        Stage.idle(500);
        // shownRow waits until the QR row becomes visible after the switches.
        shownRow(info, R.id.group_qr_code, "the QR-code row shows").performClick();
        Intent qr = Stage.nextStarted(info, GroupQRUI.class);
        assertNotNull(qr);
        // The QR card screen is built from the started intent.
        GroupQRUI card = Robolectric.buildActivity(GroupQRUI.class, qr).setup().get();
        android.widget.ImageView img = card.findViewById(R.id.group_qr_img);
        // The code is drawn asynchronously; the wait is for the image drawable.
        assertTrue("the QR code is drawn", Stage.await(() -> img.getDrawable() != null, 6000));
        // buildString gives the QR payload as JSON. Its "data" field is Base64 of a second JSON
        // object holding groupId and inviter.
        JsonObject code = JsonParser.parseString(card.buildString()).getAsJsonObject();
        JsonObject data = JsonParser.parseString(new String(android.util.Base64.decode(text(code, "data"),
                android.util.Base64.DEFAULT), "UTF-8")).getAsJsonObject();
        assertEquals(mine, text(data, "groupId"));
        assertEquals(ME, text(data, "inviter"));
        View cardView = card.findViewById(R.id.group_qr_card_ll);
        // A card with zero size would save an empty picture, so the laid-out size is checked
        // first.
        assertTrue("card laid out " + cardView.getWidth() + "x" + cardView.getHeight(), cardView.getWidth() > 0 && cardView.getHeight() > 0);
        // Saving shows the success toast and writes the file named by the private qr_save_path
        // field.
        card.findViewById(R.id.group_qr_save_re).performClick();
        assertEquals(str(R.string.ytx_save_image_success), ShadowToast.getTextOfLatestToast());
        // A saved file longer than zero bytes counts as a picture.
        assertTrue("saved as a picture", new File(ReflectionHelpers.<String>getField(card, "qr_save_path")).length() > 0);

        // the link row: the link goes to a contact picked in the forward picker; its chat row opens the join page
        View linkRow = footer(info).findViewById(R.id.group_qr_link);
        // The link row shows once link joins are on.
        assertEquals(View.VISIBLE, linkRow.getVisibility());
        linkRow.performClick();
        ChattingImpl.setResult("rx1003"); // the picker (TransmitSelectContactActivity) hands back the picked account
        // Opening the chat with the picked contact shows the sent link row.
        ChattingActivity withWang = ChatTest.openChat(main, "rx1003");
        // tagged searches the chat list for a clickable row whose ViewHolderTag type is 33, the
        // same type the hand-built link below declares in sMsgType.
        View sent = Stage.awaitValue(() -> tagged(ChatTest.fragment(withWang).getListView(), 33), 6000);
        assertNotNull("the link sent", sent);
        sent.performClick();
        // Tapping one's own link opens the join page as well.
        Intent own = Stage.nextStarted(withWang, GroupLinkShareActivity.class);
        assertNotNull("the link opens the join page", own);
        // The page's extra_user_data carries the link's content, which must include the group id.
        assertTrue(own.getStringExtra("extra_user_data"), own.getStringExtra("extra_user_data").contains(mine));

        // lina's group, her QR code scanned: the confirmation screen joins me
        ChatTest.Peer lina = ChatTest.Peer.login(ChatTest.PEER);
        // The peer's group with one other member, so the confirm screen should show a count of 2.
        String hers = lina.createGroup("Open Team", "rx1003");
        // The scanned payload mirrors what GroupQRUI produced above: a "url" field and
        // Base64-encoded JSON in "data".
        JsonObject inner = new JsonObject();
        inner.addProperty("groupId", hers);
        inner.addProperty("owner", ChatTest.PEER);
        inner.addProperty("count", 2);
        inner.addProperty("name", "Open Team");
        inner.addProperty("inviter", ChatTest.PEER);
        JsonObject scanned = new JsonObject();
        scanned.addProperty("url", "joinGroup");
        // NO_WRAP keeps line breaks out of the Base64, so the value stays one JSON string.
        scanned.addProperty("data", android.util.Base64.encodeToString(inner.toString().getBytes("UTF-8"),
                android.util.Base64.NO_WRAP));
        // The confirm screen reads the scanned text from the "result" extra.
        Intent confirmIntent = new Intent(main, ConfirmJoinGroupActivity.class).putExtra("result", scanned.toString());
        ConfirmJoinGroupActivity confirm = Robolectric.buildActivity(ConfirmJoinGroupActivity.class, confirmIntent).setup().get();
        // The confirm screen's views come from the zxing module's resources, not this module's.
        android.widget.TextView count = confirm.findViewById(com.yuntongxun.plugin.zxing.R.id.tv_group_count);
        // The member count loads asynchronously and should include 2.
        assertTrue(Stage.await(() -> count.getText().toString().contains("2"), 6000));
        // Tapping join should add ME on the server.
        confirm.findViewById(com.yuntongxun.plugin.zxing.R.id.group_join).performClick();
        assertTrue("joined on the server", Stage.await(
                () -> server("group/members", hers).toString().contains("\"" + ME + "\""), 6000));
        // awaitValue retries nextStarted until the chat intent appears, because the chat opens
        // only after the join completes.
        Intent chat = Stage.awaitValue(() -> Stage.nextStarted(confirm, ChattingActivity.class), 6000);
        assertNotNull("the group's chat opens", chat);
        // The chat opened is for the joined group.
        assertEquals(hers, chat.getStringExtra("recipients"));

        // a link to another of her groups, sent to me in a chat and tapped
        String linked = lina.createGroup("Link Team", "rx1004");
        // The hand-built link row: sMsgType "33" is the type tagged() looks for, with the group's
        // id, name, count and inviter.
        JsonObject link = new JsonObject();
        link.addProperty("sMsgType", "33");
        link.addProperty("groupId", linked);
        // joinGroupTimeFlag is set to 60000 ms after the current time, in milliseconds, as a
        // string.
        link.addProperty("joinGroupTimeFlag", String.valueOf(System.currentTimeMillis() + 60000));
        link.addProperty("name", "Link Team");
        link.addProperty("count", 2);
        link.addProperty("inviter", ChatTest.PEER);
        ChattingActivity withLina = ChatTest.openChat(main, ChatTest.PEER);
        // The peer sends the join-link text with the link JSON attached to the message.
        lina.send(ME, str(R.string.group_qr_link_join), link.toString());
        // The received row is found the same way as the sent one above.
        View tapped = Stage.awaitValue(() -> tagged(ChatTest.fragment(withLina).getListView(), 33), 6000);
        assertNotNull("the link row", tapped);
        tapped.performClick();
        Intent share = Stage.nextStarted(withLina, GroupLinkShareActivity.class);
        assertNotNull("the link opens the join page", share);
        // Tapping join on the page sends the join, and the page finishes afterward.
        GroupLinkShareActivity page = Robolectric.buildActivity(GroupLinkShareActivity.class, share).setup().get();
        page.findViewById(R.id.group_link_share_join_tv).performClick();
        assertTrue("joined by the link", Stage.await(
                () -> server("group/members", linked).toString().contains("\"" + ME + "\""), 6000));
        // The join page closes after joining.
        assertTrue(Stage.await(page::isFinishing, 3000));

        // the group picker of the contacts module: several picked and handed back
        Intent pickIntent = new Intent(main, GroupCardSelectUI.class).putExtra("group_multi_select", true)
                .putExtra("max_limit_num", 2);
        // The picker allows several groups but at most two (max_limit_num).
        GroupCardSelectUI picker = Robolectric.buildActivity(GroupCardSelectUI.class, pickIntent).setup().get();
        android.widget.ListView groups = picker.findViewById(R.id.ytx_list);
        // ME belongs to at least three groups by now: its own and the two of the peer's it joined.
        assertTrue("my groups listed", Stage.await(() -> groups.getAdapter().getCount() >= 3, 6000));
        // Three items are clicked; the third goes past the limit of two.
        for (int i = 0; i < 3; i++) {
            shadowOf(groups).performItemClick(i);
        }
        // The over-limit click shows a dialog rather than ticking a third group.
        assertTrue("a third one over the limit is refused", ShadowDialog.getLatestDialog().isShowing());
        Stage.idle(200);
        // Toolbar item 1 finishes the picker. The result's Select_Conv_User is a comma-separated
        // list, here of two groups.
        picker.getToolBar().getMenu().performIdentifierAction(1, 0);
        String picked = shadowOf(picker).getResultIntent().getStringExtra("Select_Conv_User");
        assertEquals(2, picked.split(",").length);
    }

    /** The owner's switches, a manager made, a super-group application (none without a reason), ownership handed on. */
    @Test
    public void ownerManagesGroup() throws Exception {
        MainActivity main = Stage.signIn();
        String gid = create(main, "rx1002", "rx1003");
        GroupInfoActivity info = openInfo(main, gid);
        GroupManageActivity manage = openManage(info);

        // Each entry gives a switch's view id name, its server field, and the text that field
        // should read after one click; "true" comes from text() turning a JSON boolean into a
        // string.
        String[][] switches = {{"manage_item", "isManage", "2"}, {"at_item", "isAtAll", "2"},
                {"forbid_speak_item", "isForbid", "true"}, {"invite_item", "isInvite", "true"}};
        for (String[] sw : switches) {
            // getIdentifier resolves the view id from its name, so the table can hold names
            // instead of R constants.
            SettingItem item = manage.findViewById(manage.getResources().getIdentifier(sw[0], "id", manage.getPackageName()));
            item.getCheckedTextView().performClick();
            assertTrue(sw[0] + " on the server", Stage.await(() -> sw[2].equals(
                    text(server("group/detail", gid).getAsJsonObject("group"), sw[1])), 6000));
            // A pause between switches so their server calls don't overlap.
            Stage.idle(200);
        }

        // managers: the list, its add row -> NewGroupMangerUI picks rx1002
        manage.findViewById(R.id.group_manger_add).performClick();
        // The managers screen is built from the intent the add row started.
        Intent managersIntent = Stage.nextStarted(manage, GroupManagerActivity.class);
        GroupManagerActivity managers = Robolectric.buildActivity(GroupManagerActivity.class, managersIntent).setup().get();
        android.widget.ListView managerList = managers.findViewById(R.id.lv_manager_list);
        // With no managers yet, the list holds only its add row.
        assertEquals("no managers yet, the add row only", 1, managerList.getAdapter().getCount());
        // The add row is the list's private footerView, read by reflection and clicked.
        ReflectionHelpers.<View>getField(managers, "footerView").performClick();
        // A one-slot array lets pickMember return the picker's start intent as well as the picker,
        // because receiveResult needs both.
        Intent[] started = new Intent[1];
        NewGroupMangerUI pick = pickMember(managers, "rx1002", started);
        assertTrue(Stage.await(pick::isFinishing, 6000));
        // The picker's result goes back to the managers screen, which then sends the role change.
        shadowOf(managers).receiveResult(started[0], shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // roleOn reads rx1002's role from its group card.
        assertTrue("rx1002 made a manager", Stage.await(() -> "MANAGER".equals(roleOn(gid, "rx1002")), 6000));
        // The managers list grows to the new manager plus the add row.
        assertTrue("and listed", Stage.await(() -> managerList.getAdapter().getCount() == 2, 6000));

        // the super group application: none without a reason
        manage.findViewById(R.id.super_group_item).performClick();
        // The application screen is built from the intent the super-group row started.
        SuperGroupActivity apply = Robolectric.buildActivity(SuperGroupActivity.class,
                Stage.nextStarted(manage, SuperGroupActivity.class)).setup().get();
        // Applying with no reason shows the hint toast and sends nothing.
        apply.findViewById(R.id.super_group_apply_btn).performClick();
        assertEquals(str(R.string.ytx_super_group_reason_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.super_group_reason_et)).setText("two hundred staff");
        apply.findViewById(R.id.super_group_apply_btn).performClick();
        // The server's store is read directly for the first application whose groupId matches.
        JsonObject applied = Stage.awaitValue(() -> Stage.server().store().first("superGroupApplications", "groupId", gid), 6000);
        assertNotNull("the application reached the server", applied);
        // The application carries the local group name, ME as applicant, and the typed reason.
        assertEquals(DBECGroupTools.getInstance().getECGroup(gid).getName(), text(applied, "groupName"));
        assertEquals(ME, text(applied, "account"));
        assertEquals("two hundred staff", text(applied, "groupReason"));
        // The application screen closes after sending.
        assertTrue(Stage.await(apply::isFinishing, 3000));

        // ownership handed to rx1003
        manage.findViewById(R.id.transfer_item).performClick();
        // The transfer row opens the same member picker. Its returned activity and started[0] are
        // not needed here, because a dialog confirms the transfer.
        pickMember(manage, "rx1003", started);
        // Confirming the transfer sends the new owner to the server.
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
        assertTrue("rx1003 owns the group", Stage.await(() -> "OWNER".equals(roleOn(gid, "rx1003")), 6000));
        // After the handover ME is an ordinary member.
        assertEquals("MEMBER", roleOn(gid, ME));
    }

    /** The connect broadcast runs the group sync (GroupSyncReceiver -> GroupSyncService): my groups come back. */
    @Test
    public void groupsSyncOnConnect() throws Exception {
        MainActivity main = Stage.signIn();
        // Sign-in connects the session, and the connect should leave the group sync job queued
        // with the JobScheduler.
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) main.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        // The queued job is looked up by the service's JOB_ID.
        assertTrue("the connect queued the group sync job", Stage.await(() -> jobs.getPendingJob(GroupSyncService.JOB_ID) != null, 6000));

        // The peer's new group reaches ME's local database through the connected session.
        String gid = ChatTest.Peer.login(ChatTest.PEER).createGroup("Synced", ME);
        assertNotNull(Stage.awaitValue(() -> DBECGroupTools.getInstance().getECGroup(gid), 6000));
        // The local copy is deleted so that only the sync can bring it back.
        DBECGroupTools.getInstance().delete(DBECGroupTools.getInstance().getECGroup(gid));
        // the system runs the queued work: the full sync of a new process
        GroupService.isFirstSync = true;
        // The service is built without running it; its work method is then called by reflection
        // with the group-sync action, as the scheduler would.
        GroupSyncService service = Robolectric.buildService(GroupSyncService.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(main, GroupSyncService.class).setAction("com.yuntongxun.plugin.im.action.group_sync")));
        // The group returns from the server with its name.
        assertTrue("the group is back from the server", Stage.await(() -> DBECGroupTools.getInstance().getECGroup(gid) != null
                && "Synced".equals(DBECGroupTools.getInstance().getECGroup(gid).getName()), 6000));

        // GroupListFragment (no screen of the app hosts it): my groups, a tap opens the chat
        androidx.appcompat.app.AppCompatActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist right after this line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupListFragment()).commitNow();
        android.widget.ListView groups = host.findViewById(R.id.group_list);
        // The adapter is set asynchronously; the wait accepts only a set adapter with exactly one
        // group.
        assertTrue("my groups listed", Stage.await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1, 6000));
        // Tapping the group opens its chat, with the gid in "recipients".
        shadowOf(groups).performItemClick(0);
        Intent chat = Stage.nextStarted(host, ChattingActivity.class);
        assertNotNull("a tap opens the group's chat", chat);
        assertEquals(gid, chat.getStringExtra("recipients"));
    }

    // ---- helpers ----

    /**
     * A group of me and the accounts, made the app's way: the contacts tab's "+" -> 发起群聊 -> BranchActivity, each
     * account searched and ticked, then confirmed; the group chat it opens gives the id.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String create(MainActivity main, String... accounts) {
        // The communicate tab shows the contacts fragment, found by its "communicate" tag.
        main.findViewById(com.obrevo.rsperson.R.id.act_main_tv_communicate).performClick();
        Fragment contacts = main.getSupportFragmentManager().findFragmentByTag("communicate");
        contacts.getView().findViewById(com.obrevo.rsperson.R.id.frag_communicate_iv_add).performClick();
        // The add icon opens a popup kept in the fragment's private mPopupMenu; its first child is
        // the start-group-chat entry.
        PopupWindow menu = ReflectionHelpers.getField(contacts, "mPopupMenu");
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        // The contact chooser is built from the intent that entry started.
        BranchActivity branch = Robolectric.buildActivity(BranchActivity.class, Stage.nextStarted(main, BranchActivity.class)).setup().get();
        EditText search = branch.findViewById(com.obrevo.rsperson.R.id.act_branch_et_search);
        RecyclerView list = branch.findViewById(com.obrevo.rsperson.R.id.act_branch_rv_search_list);
        // The raw adapter type matches how the chooser's list is declared, hence the suppressed
        // warnings.
        BaseQuickAdapter hits = (BaseQuickAdapter) list.getAdapter();
        for (String account : accounts) {
            search.setText(account); // the screen searches as the text changes
            // found, and the list's paging at its end: no later page of this search can replace the next one's hits
            assertTrue(account + " found", Stage.await(() -> hits.getData().size() == 1 && pagingEnded(list), 6000));
            Stage.idle(450); // the screen takes no second tap within 400 ms
            // The single hit is at position 0. The listener is called directly with a null view,
            // which the click handler gets as its view argument.
            hits.getOnItemClickListener().onItemClick(hits, null, 0);
        }
        // The same wait as between picks, before the confirm tap.
        Stage.idle(450);
        branch.findViewById(com.obrevo.rsperson.R.id.act_branch_btn_confirm_choice).performClick();
        // Creating the group is a server round trip before the chat opens, so this wait is longer
        // than the others.
        Intent chat = Stage.awaitValue(() -> Stage.nextStarted(branch, ChattingActivity.class), 10000);
        assertNotNull("the new group's chat opens", chat);
        String gid = chat.getStringExtra("recipients");
        // A group id starts with "g"; the id doubles as the failure message.
        assertTrue(gid, gid.startsWith("g"));
        // The new group must be a real group, not a discussion.
        assertFalse("a group, not a discussion", DBECGroupTools.getInstance().getECGroup(gid).isDiscuss());
        return gid;
    }

    /** The list's load-more footer says there are no more pages. */
    private static boolean pagingEnded(RecyclerView list) {
        // With no children, getChildAt(-1) returns null and the instanceof test yields false, so
        // an empty list counts as not ended.
        View last = list.getChildAt(list.getChildCount() - 1);
        // getText returns a CharSequence, so contentEquals compares it with the footer's end text.
        return last instanceof TextView && "No more data".contentEquals(((TextView) last).getText());
    }

    /** The group's chat, then its more button: the group settings screen. */
    static GroupInfoActivity openInfo(MainActivity main, String gid) {
        ChattingActivity chat = ChatTest.openChat(main, gid);
        // The chat fragment's toolbar is private and read by reflection; its menu item 0 is the
        // more button.
        androidx.appcompat.widget.Toolbar bar = ReflectionHelpers.getField(ChatTest.fragment(chat), "mToolbar");
        bar.getMenu().performIdentifierAction(0, 0);
        Intent intent = Stage.nextStarted(chat, GroupInfoActivity.class);
        assertNotNull("the chat's more button opens the group settings", intent);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        // A pause lets the settings screen load the group before callers read it.
        Stage.idle(500);
        return info;
    }

    /** The group settings' manage row: the manage screen. */
    static GroupManageActivity openManage(GroupInfoActivity info) {
        // The manage row shows only for owners and managers, so shownRow waits for it.
        shownRow(info, R.id.group_manger, "the manage row").performClick();
        Intent intent = Stage.nextStarted(info, GroupManageActivity.class);
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class, intent).setup().get();
        // A pause lets the manage screen load its switches.
        Stage.idle(300);
        return manage;
    }

    /** A settings row once it shows. */
    private static View shownRow(GroupInfoActivity info, int id, String what) {
        // The lambda returns null until the row is visible, which makes awaitValue keep trying.
        View row = Stage.awaitValue(() -> {
            View r = footer(info).findViewById(id);
            return r.getVisibility() == View.VISIBLE ? r : null;
        }, 6000);
        assertNotNull(what, row);
        return row;
    }

    /** The settings rows below the member grid. */
    static View footer(GroupInfoActivity info) {
        RecyclerView grid = info.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder holder = Stage.awaitValue(() -> {
            // The grid is measured to a 1080 px width with unlimited height, so every item, the
            // footer included, gets a holder.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            grid.layout(0, 0, 1080, grid.getMeasuredHeight());
            // The settings footer is the last adapter position. An empty adapter returns null, so
            // the wait goes on.
            int last = grid.getAdapter().getItemCount() - 1;
            return last < 0 ? null : grid.findViewHolderForAdapterPosition(last);
        }, 5000);
        // Fails when no footer holder appears within 5000 ms.
        assertNotNull("settings rows shown", holder);
        return holder.itemView;
    }

    /** The EditConfigureActivity the tap opened: types the text, saves, hands the result back. */
    static void edit(Activity from, String text) {
        // Takes the editor intent the caller's last tap started.
        Intent edit = Stage.nextStarted(from, EditConfigureActivity.class);
        assertNotNull("the editor opened", edit);
        EditConfigureActivity page = Robolectric.buildActivity(EditConfigureActivity.class, edit).setup().get();
        ((EditText) page.findViewById(R.id.content)).setText(text);
        // Menu item 0 saves. A saved value finishes the editor, and receiveResult delivers its
        // result to the caller.
        page.getToolBar().getMenu().performIdentifierAction(0, 0);
        assertTrue(page.isFinishing());
        shadowOf(from).receiveResult(edit, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // A pause lets the caller act on the returned value.
        Stage.idle(200);
    }

    /** The NewGroupMangerUI that from just started: the account's row tapped, then its finish button. */
    static NewGroupMangerUI pickMember(Activity from, String account, Intent[] started) {
        Intent intent = Stage.nextStarted(from, NewGroupMangerUI.class);
        // started[0] is filled before the assertion, so the caller can hand the same intent to
        // receiveResult later.
        started[0] = intent;
        assertNotNull("the member picker opened", intent);
        NewGroupMangerUI pick = Robolectric.buildActivity(NewGroupMangerUI.class, intent).setup().get();
        RecyclerView rows = pick.findViewById(R.id.chatroom_member_lv);
        // Member rows load asynchronously; the wait is for the account's row.
        assertTrue(Stage.await(() -> accounts(rows).contains(account), 6000));
        row(rows, Arrays.asList(accounts(rows).split(",")).indexOf(account)).performClick();
        Stage.idle(200);
        // Toolbar item 1 finishes the picker with the ticked member as its result.
        pick.getToolBar().getMenu().performIdentifierAction(1, 0);
        return pick;
    }

    /** The account's role in the group on the server. */
    static String roleOn(String gid, String account) {
        // The card request names the member; the answer's "member" object holds its role, or ""
        // when missing.
        JsonObject req = new JsonObject();
        req.addProperty("member", account);
        return text(server("group/card", gid, req).getAsJsonObject("member"), "role");
    }

    /** The accounts of a member list's rows, in order. */
    static String accounts(RecyclerView rows) {
        StringBuilder out = new StringBuilder();
        // Items come from the adapter's getItem, called reflectively. Each SortModel holds a group
        // member whose voip account is listed.
        RecyclerView.Adapter<?> a = rows.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            SortModel m = ReflectionHelpers.callInstanceMethod(a, "getItem", ReflectionHelpers.ClassParameter.from(int.class, i));
            // A comma is written before every item except the first, so four members give
            // "a,b,c,d" and an empty adapter gives "".
            out.append(i == 0 ? "" : ",").append(m.getRxGroupMember().getVoipAccount());
        }
        return out.toString();
    }

    /** The shown row at the position (laid out first). */
    static View row(RecyclerView list, int position) {
        // Measure and layout with an unlimited height give every position a holder, so a row far
        // down the list can still be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        // A null holder fails with the asked position in the message.
        assertNotNull("row " + position, h);
        return h.itemView;
    }

    /** A clickable chat row view of the tag type, or null. */
    static View tagged(View v, int type) {
        // The view itself matches when its tag is a ViewHolderTag of the type and it has a click
        // listener. A tag without a listener is passed over.
        if (v.getTag() instanceof ViewHolderTag && ((ViewHolderTag) v.getTag()).type == type && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched depth-first in order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = tagged(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The texts of the group's chat rows, one a line. */
    static String rows(String gid) {
        // Messages are keyed by the conversation's thread id, looked up from the gid.
        long sid = DBRXConversationTools.getInstance().getThreadId(gid);
        StringBuilder out = new StringBuilder();
        // Raw SQL on the message table through the DAO's database. try-with-resources closes the
        // cursor even when a read fails.
        try (Cursor c = DBECMessageTools.getInstance().getDao().getDatabase()
                .rawQuery("SELECT TEXT FROM RXMESSAGE WHERE SID = ?", new String[]{String.valueOf(sid)})) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append('\n');
            }
        }
        return out.toString();
    }

    /** The IM server's answer to this account's (the app's session) request about the group. */
    static JsonObject server(String op, String gid) {
        // A plain query starts from an empty request.
        return server(op, gid, new JsonObject());
    }

    static JsonObject server(String op, String gid, JsonObject req) {
        // The given request is changed in place: the session, plus groupId when gid is not null.
        req.addProperty("session", ImClient.session);
        if (gid != null) {
            req.addProperty("groupId", gid);
        }
        // The server's answer comes back as a JsonObject.
        return ImClient.call(op, req);
    }

    static String text(JsonObject o, String field) {
        // Returns "" for a null object, an absent field or a JSON null. Otherwise getAsString
        // gives the value as text, so true becomes "true".
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search for the first view of the type, the given view included; null when
        // none is found.
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String str(int id, Object... args) {
        // Formats the resource with the arguments, as the app's own getString does.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** A file picked in a group's chat: the send dialog unfolds the group's members right under its row, above the file. */
    @Test
    public void sendFileDialogUnfoldsMembersUnderTheGroup() throws Exception {
        MainActivity main = Stage.signIn();
        // The peer's group with ME and rx1003, so the send dialog has members to unfold.
        String gid = ChatTest.Peer.login(ChatTest.PEER).createGroup("File Team", ME, "rx1003");
        // The group must be local before its chat opens.
        assertNotNull(Stage.awaitValue(() -> DBECGroupTools.getInstance().getECGroup(gid), 6000));
        ChattingActivity chat = ChatTest.openChat(main, gid);
        File doc = new File(android.os.Environment.getExternalStorageDirectory(), "agenda.txt");
        // The file is written into external storage so the explorer can list it.
        java.nio.file.Files.write(doc.toPath(), "the agenda\n".getBytes("UTF-8"));

        chat.findViewById(R.id.chatting_attach_btn).performClick();
        Stage.idle(100);
        // The attach panel's first child is the grid of panel items; the file item is chosen by
        // its string resource, not its position.
        android.widget.GridView items = (android.widget.GridView) ((ViewGroup) chat.findViewById(R.id.chatting_app_panel)).getChildAt(0);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((AppPanelControl.Item) items.getAdapter().getItem(i)).stringRes == R.string.app_panel_file) {
                items.performItemClick(null, i, i);
            }
        }
        // The file item opens the file explorer.
        Intent pick = Stage.nextStarted(chat, FileExplorerActivity.class);
        assertNotNull("the file button opens the explorer", pick);
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, pick).setup().get();
        android.widget.ListView files = explorer.findViewById(R.id.file_explorer_list);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            // Explorer items are File objects, so equals finds the written file.
            if (doc.equals(files.getAdapter().getItem(i))) {
                files.performItemClick(null, i, i);
            }
        }
        // The explorer's result goes back to the chat, which then shows the send dialog.
        shadowOf(chat).receiveResult(pick, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
        Stage.idle(300);

        // The newest dialog is the send dialog; its decor view is searched below.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View members = dialog.findViewById(R.id.ytx_grid_view);
        assertNotNull("the group's members view", members);
        ChatHistoryTest.find(dialog, v -> v instanceof TextView && ((TextView) v).getText().toString().contains("\u25BC")).performClick();
        assertEquals(View.VISIBLE, members.getVisibility());
        // The dialog is laid out at a 480 px width so window positions can be compared.
        dialog.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        dialog.layout(0, 0, 480, dialog.getMeasuredHeight());
        int[] under = new int[2];
        int[] file = new int[2];
        members.getLocationInWindow(under);
        ChatHistoryTest.find(dialog, v -> v instanceof TextView && ((TextView) v).getText().toString().contains("agenda.txt")).getLocationInWindow(file);
        // Index 1 of getLocationInWindow is the y value. A smaller y puts the members above the
        // file row.
        assertTrue("members at " + under[1] + ", the file at " + file[1], under[1] < file[1]);
    }
}
