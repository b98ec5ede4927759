/*
 * Drives the contacts side of the app under Robolectric against the shared server from Stage,
 * signing in through Stage and building each screen from the intent the previous one started.
 * Lists and private state are read through HomeWorkTest's adapter, field and tab helpers. Peer
 * acts as other accounts by posting JSON straight to the server's /ecsdk endpoints, so messages
 * and group membership can be created and checked from outside the app. Tests that change server
 * data, such as extra users or the company id, restore it in finally blocks.
 */
package com.obrevo.rsperson;

import static com.obrevo.rsperson.HomeWorkTest.adapter;
import static com.obrevo.rsperson.HomeWorkTest.field;
import static com.obrevo.rsperson.HomeWorkTest.loadMore;
import static com.obrevo.rsperson.HomeWorkTest.pause;
import static com.obrevo.rsperson.HomeWorkTest.rv;
import static com.obrevo.rsperson.HomeWorkTest.tab;
import static com.obrevo.rsperson.HomeWorkTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrevo.common_im.impl.ChattingImpl;
import com.obrevo.rsperson.entity.RXOrganizationEntity;
import com.obrevo.rsperson.ui.activity.BranchActivity;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.obrevo.rsperson.ui.activity.MyGroupActivity;
import com.obrevo.rsperson.ui.activity.OrganizationActivity;
import com.obrevo.rsperson.ui.activity.SameDepartmentActivity;
import com.obrevo.rsperson.ui.activity.SearchActivity;
import com.obrevo.rsperson.ui.activity.StaffDetailActivity;
import com.obrevo.rsperson.ui.activity.TransmitSelectContactActivity;
import com.obrevo.rsperson.ui.activity.TransmitSelectedInfoActivity;
import com.obrevo.rsperson.ui.view.LoadingLayout;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.manager.RETURN_TYPE;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.login.dao.bean.RXVoipUserInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Contacts tab, organization, picking people, same department, search, staff detail, forward pickers. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    /**
     * A chat partner whose message came while the home tab was shown is among the recent contacts once the
     * contacts tab is selected, and opens the detail; the entries open their screens.
     */
    @Test
    public void contactsTabShowsRecentContactsAndEntries() throws Exception {
        MainActivity main = signIn();
        // rx1002 sends to the signed-in account rx1001 from outside the app. The wait below holds
        // until the app has stored a conversation with rx1002.
        Peer.login("rx1002").send("rx1001", "你好");
        assertTrue(Stage.await(() -> DBRXConversationTools.getInstance().getRecentConversation(false).contains("rx1002"), 10000));

        // The contacts tab is selected only after the conversation exists, which is the case this
        // test covers.
        main.findViewById(R.id.act_main_tv_communicate).performClick();
        Fragment contacts = tab(main, "communicate");
        com.chad.library.adapter.base.BaseQuickAdapter<RXVoipUserInfo, ?> recent = rv(contacts, "mRVRecentList");
        // Exactly one recent contact is expected, so row 0, tapped below, must be rx1002.
        assertTrue(Stage.await(() -> recent.getData().size() == 1, 10000));
        assertEquals("rx1002", recent.getData().get(0).getAccount());
        tap(recent, 0);
        // Waits up to 5 s for an intent to StaffDetailActivity; its emplId extra carries the
        // tapped account.
        assertEquals("rx1002", Stage.awaitValue(() -> Stage.nextStarted(main, StaffDetailActivity.class), 5000).getStringExtra("emplId"));

        // entries and screens are parallel arrays: the view in entries[i] must start screens[i],
        // so the two must change together.
        String[] entries = {"mRLOrganization", "mRLSameDepartment", "mRLMyGroup", "mTVSearch", "mRLFileAssist"};
        Class<?>[] screens = {OrganizationActivity.class, SameDepartmentActivity.class, MyGroupActivity.class,
                SearchActivity.class, ChattingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            pause();
            ((android.view.View) field(contacts, entries[i])).performClick();
            Intent next = Stage.nextStarted(main, screens[i]);
            assertNotNull(screens[i].getSimpleName(), next);
            if (screens[i] == ChattingActivity.class) {
                // The last entry opens a chat rather than a person's screen; only its recipients
                // extra is checked, against the fixed value shown.
                assertEquals("~ytxfa", next.getStringExtra("recipients"));
            }
        }
    }

    /** The company's departments, a department's sub-departments and staff in pages without repeats; a failure ends the spinner. */
    @Test
    public void organizationTreePagesStaff() throws Exception {
        // Adds 45 staff to department 10, with uids 3000 to 3044, accounts staff0 to staff44 and
        // IM accounts rx3100 to rx3144. The outer finally removes every user with a uid of 3000 or
        // more.
        for (int i = 0; i < 45; i++) {
            JsonObject u = JsonParser.parseString("{\"compId\":\"1\",\"departId\":\"10\",\"personLevel\":\"3\",\"level\":\"1\","
                    + "\"userStatus\":\"1\",\"sex\":\"1\",\"duty\":\"职员\",\"password\":\"x\"}").getAsJsonObject();
            u.addProperty("uid", 3000 + i);
            u.addProperty("account", "staff" + i);
            u.addProperty("imAccount", "rx3" + (100 + i));
            u.addProperty("name", "员工" + i);
            u.addProperty("pinyin", "yuangong" + i);
            u.addProperty("py", "yg");
            // 10 + i stays two digits for i up to 44, so the phones run from 13900000010 to
            // 13900000054, each 11 digits.
            u.addProperty("phone", "139000000" + (10 + i));
            Stage.server().store().table("users").add(u);
        }
        try {
            MainActivity main = signIn();
            ((android.view.View) field(tab(main, "communicate"), "mRLOrganization")).performClick();
            OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class,
                    Stage.nextStarted(main, OrganizationActivity.class)).setup().get();
            // The adapter is checked for null first because it may not be attached yet when
            // polling starts. The root list must end with one row, the company.
            assertTrue(Stage.await(() -> adapter(org, R.id.act_organization_rv_list) != null
                    && adapter(org, R.id.act_organization_rv_list).getData().size() == 1, 10000));
            com.chad.library.adapter.base.BaseQuickAdapter<RXOrganizationEntity, ?> depts = adapter(org, R.id.act_organization_rv_list);
            assertEquals("示例科技有限公司", depts.getData().get(0).getDepartment().getDnm());
            tap(depts, 0);
            BranchActivity branch = Robolectric.buildActivity(BranchActivity.class, Stage.nextStarted(org, BranchActivity.class)).setup().get();
            com.chad.library.adapter.base.BaseQuickAdapter<RXOrganizationEntity, ?> rows = adapter(branch, R.id.act_branch_rv_list);
            // The first page holds 43 rows, and loadMore brings the list to 48, five more. The
            // loop below then requires 45 distinct staff accounts among the non-department rows.
            assertTrue(Stage.await(() -> rows.getData().size() == 43, 10000));
            assertEquals("研发部", rows.getData().get(0).getDepartment().getDnm());
            loadMore(rows);
            assertTrue(Stage.await(() -> rows.getData().size() == 48, 10000));
            Set<String> accounts = new HashSet<>();
            for (RXOrganizationEntity row : rows.getData()) {
                if (!row.isDepartment()) {
                    // Set.add returns false on a repeat, so an account listed on both pages fails
                    // the assertion here.
                    assertTrue(accounts.add(row.getEmployee().getAccount()));
                }
            }
            assertEquals(45, accounts.size());

            // The company id is switched to 2 so the organization load fails, and the new screen's
            // LoadingLayout must reach status 2. The inner finally puts 1 back even if that wait
            // fails.
            Stage.server().store().object("company").addProperty("compId", "2");
            try {
                OrganizationActivity wrong = Robolectric.buildActivity(OrganizationActivity.class).setup().get();
                LoadingLayout loading = wrong.findViewById(R.id.act_organization_ll_loading);
                assertTrue(Stage.await(() -> loading.getStatus() == 2, 10000));
            } finally {
                Stage.server().store().object("company").addProperty("compId", "1");
            }
        } finally {
            // Removes the added users by uid range, even when an assertion above failed.
            Stage.server().store().table("users").removeIf(u -> u.get("uid").getAsInt() >= 3000);
        }
    }

    /** Picked people make a group chat on the server; the add-member picker hands back the picked account and the custom-message filter comes back. */
    @Test
    public void pickPeopleForGroupChatAndNewMembers() throws Exception {
        MainActivity main = signIn();
        Fragment contacts = tab(main, "communicate");
        ((android.view.View) field(contacts, "mIVAdd")).performClick();
        PopupWindow menu = (PopupWindow) field(contacts, "mPopupMenu");
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        BranchActivity branch = Robolectric.buildActivity(BranchActivity.class, Stage.nextStarted(main, BranchActivity.class)).setup().get();
        // while the picker is open, the app's custom IM messages (an unread-count sync) are still kept out of the chats
        RXMessage sync = new RXMessage();
        sync.setUserData("{\"msgType\":\"107\"}");
        // A message whose user data has msgType 107 counts as a custom message for the high-role
        // listener. The end of the test checks that the same listener object is still installed.
        assertTrue(GroupMemberService.getInstance().getIsHighRoleListener().isUserDefineMessage(sync));
        // openStaff steps through the company and then the department and returns rx1005's row.
        // The row is tapped at its current index in the list.
        RXOrganizationEntity chen = openStaff(branch, "研发部", "rx1005");
        pause();
        tap(adapter(branch, R.id.act_branch_rv_list), adapter(branch, R.id.act_branch_rv_list).getData().indexOf(chen));
        pause();
        branch.findViewById(R.id.act_branch_btn_confirm_choice).performClick();
        // Confirming is expected to open the new group's chat within 10 s. The assertion message
        // adds the latest toast texts for when it does not.
        Intent chat = Stage.awaitValue(() -> Stage.nextStarted(branch, ChattingActivity.class), 10000);
        assertNotNull("group chat not opened; toast " + HomeWorkTest.toastText() + " / " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), chat);
        String group = chat.getStringExtra("recipients");
        // The group id must start with g, and rx1005, a picked member, must find that id in its
        // own groups on the server.
        assertTrue(group.startsWith("g"));
        assertTrue(Peer.login("rx1005").call("group/own", new JsonObject()).toString().contains(group));

        GroupMemberService.IsHighRoleListener filter = GroupMemberService.getInstance().getIsHighRoleListener();
        String[][] picked = new String[1][];
        // Calls the IM plugin's return-ids hook for adding members, passing rx1001 and rx1005 as
        // the accounts already in. The callback stores what comes back in picked[0]; a one-element
        // array lets the lambda write it.
        IMPluginManager.getManager().onReturnIdsClickListener.onReturnIdsClick(main, new String[]{"rx1001", "rx1005"},
                RETURN_TYPE.ADDMEMBER_USERID, true, ids -> picked[0] = ids);
        // The hook starts the picker from the application, so its intent is read from the
        // application's shadow. The src extra of 3 is the value expected for this add-member mode.
        Intent pick = Stage.awaitValue(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
        assertEquals(BranchActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra("src", 0));
        ActivityController<BranchActivity> controller = Robolectric.buildActivity(BranchActivity.class, pick).setup();
        RXOrganizationEntity wang = openStaff(controller.get(), "市场部", "rx1003");
        pause();
        tap(adapter(controller.get(), R.id.act_branch_rv_list), adapter(controller.get(), R.id.act_branch_rv_list).getData().indexOf(wang));
        pause();
        controller.get().findViewById(R.id.act_branch_btn_confirm_choice).performClick();
        // Only rx1003, the one tapped, is handed back, not the accounts passed in.
        assertArrayEquals(new String[]{"rx1003"}, picked[0]);
        // The picker is torn down fully before the filter is checked, so its teardown must leave
        // the same listener in place.
        controller.pause().stop().destroy();
        assertSame(filter, GroupMemberService.getInstance().getIsHighRoleListener());
    }

    /** The own department's staff; its search keeps to the department; the company-wide search finds anyone. */
    @Test
    public void sameDepartmentAndStaffSearch() throws Exception {
        MainActivity main = signIn();
        SameDepartmentActivity same = Robolectric.buildActivity(SameDepartmentActivity.class).setup().get();
        com.chad.library.adapter.base.BaseQuickAdapter<com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization, ?> staff =
                adapter(same, R.id.act_same_department_rv_list);
        // The signed-in user's department has two staff in the server data.
        assertTrue(Stage.await(() -> staff.getData().size() == 2, 10000));
        same.findViewById(R.id.act_same_department_tv_search).performClick();
        Intent inDept = shadowOf(same).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, inDept).setup().get();
        // A search opened from the department screen covers only that department, so 王 finds
        // nobody here, while the company-wide search below finds rx1003.
        assertEquals(0, search("王", search).size());
        List<RXOrganizationEntity> found = search("陈", search);
        assertEquals(1, found.size());
        pause();
        tap(adapter(search, R.id.act_search_rv_search_result), 0);
        assertEquals("rx1005", shadowOf(search).getNextStartedActivity().getStringExtra("emplId"));

        SearchActivity all = Robolectric.buildActivity(SearchActivity.class, new Intent(main, SearchActivity.class)).setup().get();
        List<RXOrganizationEntity> wang = search("王", all);
        assertEquals(1, wang.size());
        assertEquals("rx1003", wang.get(0).getEmployee().getAccount());
        ((EditText) all.findViewById(R.id.act_search_cet_search_word)).setText(" ");
        pause();
        all.findViewById(R.id.act_search_tv_search).performClick();
        assertEquals("请输入搜索关键词", HomeWorkTest.toastText());
    }

    /** The staff detail shows the person; call, SMS, copy, mail and chat; one's own entry opens no chat. */
    @Test
    public void staffDetailActions() throws Exception {
        MainActivity main = signIn();
        StaffDetailActivity detail = Robolectric.buildActivity(StaffDetailActivity.class,
                new Intent(main, StaffDetailActivity.class).putExtra("emplId", "rx1002")).setup().get();
        TextView name = detail.findViewById(R.id.act_staff_detail_tv_name);
        assertTrue(Stage.await(() -> "李娜".contentEquals(name.getText()), 10000));
        // sheet and buttons are parallel arrays. Call and SMS each start an activity with that
        // URI. Copy, marked null, starts nothing and is checked on the clipboard after the loop.
        String[] sheet = {"tel:13800000002", "smsto:13800000002", null};
        int[] buttons = {R.id.bottom_sheet_phone_function_layout_tv_call_phone, R.id.bottom_sheet_phone_function_layout_tv_send_sms,
                R.id.bottom_sheet_phone_function_layout_tv_copy_phone};
        for (int i = 0; i < buttons.length; i++) {
            // The phone row reopens the bottom sheet on every pass, and the latest dialog is the
            // one just opened.
            detail.findViewById(R.id.act_staff_detail_phone).performClick();
            ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
            if (sheet[i] != null) {
                assertEquals(sheet[i], shadowOf(detail).getNextStartedActivity().getData().toString());
            }
        }
        assertEquals("13800000002", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        detail.findViewById(R.id.act_staff_detail_email).performClick();
        // Mail goes out as a chooser; the wrapped intent in EXTRA_INTENT carries the mailto URI.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:lina@corp.example", mail.getData().toString());
        detail.findViewById(R.id.act_staff_detail_start_chat).performClick();
        assertEquals("rx1002", shadowOf(detail).getNextStartedActivity().getStringExtra("recipients"));

        StaffDetailActivity me = Robolectric.buildActivity(StaffDetailActivity.class,
                new Intent(main, StaffDetailActivity.class).putExtra("emplId", "rx1001")).setup().get();
        TextView myName = me.findViewById(R.id.act_staff_detail_tv_name);
        assertTrue(Stage.await(() -> "张伟".contentEquals(myName.getText()), 10000));
        me.findViewById(R.id.act_staff_detail_start_chat).performClick();
        // rx1001 is the signed-in account, so its own detail page starts no ChattingActivity.
        assertNull(Stage.nextStarted(me, ChattingActivity.class));
    }

    /**
     * Forwarding a chat message: the recent contacts show their names from the directory the app synced after
     * sign-in; one picked in the multi-select list and confirmed in the selected list is handed to the chat's forward
     * callback.
     */
    @Test
    public void forwardToPickedRecentContact() throws Exception {
        // Signs in through RxContactsTest's helper rather than Stage.signIn.
        MainActivity main = com.yuntongxun.plugin.rxcontacts.RxContactsTest.signIn();
        Peer wang = Peer.login("rx1003");
        wang.send("rx1001", "在吗");
        Peer.login("rx1002").send("rx1001", "转发这条");
        // Two peers write to rx1001, so the recent list has at least two entries. The last message
        // from rx1002 is the one forwarded.
        assertTrue(Stage.await(() -> DBRXConversationTools.getInstance().getRecentConversation(false).size() == 2, 10000));
        RXMessage message = DBECMessageTools.getInstance().getLastMsg("rx1002");
        // One poll moves wang's ack up to the highest seq already delivered, and that value is
        // sent with the next poll.
        wang.received();

        ForwardHelper.getInstance().startForwardSingleMessage(main, message);
        Intent open = Stage.awaitValue(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
        assertEquals(TransmitSelectContactActivity.class.getName(), open.getComponent().getClassName());
        TransmitSelectContactActivity picker = Robolectric.buildActivity(TransmitSelectContactActivity.class, open).setup().get();
        com.chad.library.adapter.base.BaseQuickAdapter<RXOrganizationEntity, ?> recent = adapter(picker, R.id.act_transmit_select_contact_rv_list);
        assertTrue(Stage.await(() -> recent.getData().size() >= 2, 10000));
        // row stays -1 if rx1003 is absent, and then the tap below cannot hit it. The loop also
        // checks the name shown for rx1003.
        int row = -1;
        for (int i = 0; i < recent.getData().size(); i++) {
            if ("rx1003".equals(recent.getData().get(i).getEmployee().getAccount())) {
                row = i;
                assertEquals("王强", recent.getData().get(i).getEmployee().getUnm());
            }
        }
        pause();
        // Switches the picker to multi-select before the row is tapped.
        picker.findViewById(R.id.act_transmit_select_contact_tv_single_or_more).performClick();
        pause();
        tap(recent, row);
        pause();
        picker.findViewById(R.id.act_transmit_select_contact_tv_choice_info).performClick();
        TransmitSelectedInfoActivity selected = Robolectric.buildActivity(TransmitSelectedInfoActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        assertEquals(1, ((java.util.Map<?, ?>) field(selected, "mSelectedMapData")).size());
        // The chat's forward callback is set while picking. The null check after confirming shows
        // that the confirm handed the pick over and cleared it.
        assertNotNull(field(ChattingImpl.getInstance(), "monReturnIdsCallback"));
        selected.findViewById(R.id.act_transmit_select_contact_tv_confirm_transmit).performClick();
        assertTrue(picker.isFinishing());
        // the pick reached the chat's forward callback, and the message arrives for the picked contact
        assertNull(field(ChattingImpl.getInstance(), "monReturnIdsCallback"));
        assertTrue(arrives(wang, "转发这条"));

        // in select mode: the picker's search in single choice forwards to the one person tapped
        Peer chen = Peer.login("rx1005");
        // Advances chen's ack before the second forward, as was done for wang.
        chen.received();
        ForwardHelper.getInstance().startForwardSingleMessage(main, message);
        TransmitSelectContactActivity single = Robolectric.buildActivity(TransmitSelectContactActivity.class,
                Stage.awaitValue(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000)).setup().get();
        pause();
        single.findViewById(R.id.act_transmit_select_contact_tv_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(single).getNextStartedActivity()).setup().get();
        assertEquals(1, search("陈", search).size());
        pause();
        tap(adapter(search, R.id.act_search_rv_search_result), 0);
        // In single choice, one tap in the search results finishes the search and forwards, with
        // no confirm step.
        assertTrue(search.isFinishing());
        assertTrue(arrives(chen, "转发这条"));
    }

    /**
     * Signed in, in a new process as the system starts it: MyApp started InitIntentService (the IM tables, listeners),
     * which the host runs, then the login.
     */
    static MainActivity signIn() throws Exception {
        return Stage.signIn();
    }

    /** Opens the root, then the department `dept`, and returns the row of `account` there. */
    private static RXOrganizationEntity openStaff(BranchActivity branch, String dept, String account) {
        com.chad.library.adapter.base.BaseQuickAdapter<RXOrganizationEntity, ?> rows = adapter(branch, R.id.act_branch_rv_list);
        // Each level is found by its department name once it has loaded, then tapped at its
        // current index.
        assertTrue(Stage.await(() -> indexOf(rows.getData(), "示例科技有限公司") >= 0, 10000));
        pause();
        tap(rows, indexOf(rows.getData(), "示例科技有限公司"));
        assertTrue(Stage.await(() -> indexOf(rows.getData(), dept) >= 0, 10000));
        pause();
        tap(rows, indexOf(rows.getData(), dept));
        // Waits up to 10 s for a staff row with that account under the opened department.
        return Stage.awaitValue(() -> {
            for (RXOrganizationEntity r : rows.getData()) {
                if (!r.isDepartment() && account.equals(r.getEmployee().getAccount())) {
                    return r;
                }
            }
            return null;
        }, 10000);
    }

    private static int indexOf(List<RXOrganizationEntity> rows, String dept) {
        for (int i = 0; i < rows.size(); i++) {
            // isDepartment is tested first, so staff rows are never compared by department name.
            if (rows.get(i).isDepartment() && dept.equals(rows.get(i).getDepartment().getDnm())) {
                return i;
            }
        }
        return -1;
    }

    /** Whether a message with `text` reaches `peer` within 10 s. */
    private static boolean arrives(Peer peer, String text) {
        return Stage.await(() -> {
            try {
                // Each poll advances ack, so only events after the last poll are searched. A
                // checked exception is wrapped in AssertionError because the lambda cannot throw
                // it.
                return peer.received().toString().contains(text);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
    }

    /** Types `word`, taps search and returns the results. */
    private static List<RXOrganizationEntity> search(String word, SearchActivity search) {
        ((EditText) search.findViewById(R.id.act_search_cet_search_word)).setText(word);
        pause();
        search.findViewById(R.id.act_search_tv_search).performClick();
        LoadingLayout loading = search.findViewById(R.id.act_search_loading_layout);
        // Waits for status 0 or 1, the two end states accepted here; the results are then read
        // from the adapter as they stand.
        assertTrue(Stage.await(() -> loading.getStatus() == 0 || loading.getStatus() == 1, 10000));
        com.chad.library.adapter.base.BaseQuickAdapter<RXOrganizationEntity, ?> rows = adapter(search, R.id.act_search_rv_search_result);
        return rows.getData();
    }

    /** Another account on another device: the IM server's SDK endpoints called directly. */
    static final class Peer {
        final String session;
        /**
         * Highest seq among the events polled so far; it starts at 0.
         */
        long ack;

        private Peer(String session) {
            this.session = session;
        }

        static Peer login(String account) throws Exception {
            JsonObject req = new JsonObject();
            req.addProperty("account", account);
            // Fixed values sent with every login. The session from the response is attached to
            // each later call.
            req.addProperty("appKey", "8a0000000000000000000000000000a1");
            req.addProperty("token", "0b0000000000000000000000000000b2");
            req.addProperty("deviceType", "PC");
            return new Peer(post("login", req).get("session").getAsString());
        }

        void send(String to, String text) throws Exception {
            JsonObject body = new JsonObject();
            body.addProperty("message", text);
            JsonObject m = new JsonObject();
            // nanoTime gives each send its own message id within the run.
            m.addProperty("msgId", "peer" + System.nanoTime());
            m.addProperty("type", "TXT");
            m.addProperty("to", to);
            m.addProperty("bodyClass", "com.yuntongxun.ecsdk.im.ECTextMessageBody");
            m.add("body", body);
            JsonObject req = new JsonObject();
            req.add("message", m);
            call("message/send", req);
        }

        JsonArray received() throws Exception {
            JsonObject req = new JsonObject();
            req.addProperty("ack", ack);
            req.addProperty("wait", 0);
            JsonArray events = call("poll", req).getAsJsonArray("events");
            for (JsonElement e : events) {
                // ack keeps the maximum seq, so events arriving out of order never move it back.
                ack = Math.max(ack, e.getAsJsonObject().get("seq").getAsLong());
            }
            return events;
        }

        JsonObject call(String op, JsonObject body) throws Exception {
            // The session is added to the caller's body object itself, so the object passed in is
            // changed.
            body.addProperty("session", session);
            return post(op, body);
        }

        static JsonObject post(String op, JsonObject body) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(Stage.server().url() + "/ecsdk/" + op).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // For an error status HttpURLConnection's getInputStream throws, so server errors
            // surface as exceptions.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // The \A delimiter reads the whole body as one token; an empty body is parsed as
                // {}.
                return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
            }
        }
    }
}
