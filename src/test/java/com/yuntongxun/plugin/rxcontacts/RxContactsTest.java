/*
 * Drives the contacts plug-in end to end under Robolectric against the test server that Stage
 * provides. Each test first calls signIn, which registers the directory-sync receiver and waits
 * until the sync after sign-in has filled the friends, the employees and the phone-book cache.
 * Tests then open screens and follow the intents those screens start: started waits for the next
 * launch, open builds that activity, and returnResult hands a finished screen's result back to its
 * caller. texts, rowAt and clickRow find list rows by the text they render. im and peer talk to
 * the server the way another device's IM client does.
 */
package com.yuntongxun.plugin.rxcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.ui.tools.SearchViewHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.contact.EnterpriseContactDetailUI;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendValMessageTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EnterpriseChartActivity;
import com.yuntongxun.plugin.rxcontacts.localcontacts.ContactsCache;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileContactListActivity;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendValMessageListActivity;
import com.yuntongxun.plugin.rxcontacts.myfriend.FriendsValidationActivity;
import com.yuntongxun.plugin.rxcontacts.specialfocus.SFContactListActivity;
import com.yuntongxun.plugin.rxcontacts.specialfocus.SpecialFocusSelectContacts;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The contacts plug-in (directory sync, tab, chart, card, pickers, starred contacts, friends, phone book). */
@RunWith(RobolectricTestRunner.class)
public class RxContactsTest {

    @BeforeClass
    public static void startServer() {
        // Creates the server through Stage before any test runs, so signIn, the sync and im all
        // reach the same instance.
        Stage.server();
    }

    /**
     * Stage.signIn() with the directory receiver as the manifest declares it (Robolectric drops the filter's <data>),
     * in a new process without the phone book read before; returns once the sync the app asks for after sign-in is done.
     */
    public static MainActivity signIn() {
        // With the static instance nulled, a phone book read by an earlier test in this JVM does
        // not carry over, and sync has to see getContacts() become non-null again.
        ReflectionHelpers.setStaticField(ContactsCache.class, "sInstance", null);
        IntentFilter declared = new IntentFilter("com.yuntongxun.action.intent.downloadenterprise");
        declared.addDataScheme("download");
        declared.addDataAuthority("com.yuntongxun.plugin.contacts", null);
        RuntimeEnvironment.getApplication().registerReceiver(new DownloadContactsReceiver(), declared);
        // A one-element array lets the anonymous receiver set a flag that the await lambda can
        // read, because captured locals must be effectively final.
        boolean[] synced = new boolean[1];
        // Registered before Stage.signIn(), so the success broadcast of the first sync cannot fire
        // before anyone listens for it.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synced[0] = true;
            }
        }, new IntentFilter(CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS));
        MainActivity main = Stage.signIn();
        // Waits up to 15 s for the success broadcast, then polls the stored data through sync.
        assertTrue("no directory sync after sign-in", Stage.await(() -> synced[0], 15000));
        sync(main);
        return main;
    }

    /** What the sync after sign-in brought: friends (lina, rx1002), the directory (5 people) and the phone book. */
    public static void sync(Activity main) {
        // All three conditions are polled together for up to 15 s. The employee count must be
        // exactly 5, so an extra or missing directory row fails here instead of in a later screen.
        assertTrue(Stage.await(() -> DBRXFriendTools.getInstance().isFriendExit("rx1002")
                && DBRXEmployeeTools.getInstance().getCount() == 5 && ContactsCache.getInstance().getContacts() != null, 15000));
    }

    /**
     * Waits up to 5 s for an intent that from launched for screen and fails with the screen's
     * simple name if none appears. The intent is returned so callers can build the activity from
     * it or pass it to returnResult.
     */
    private static Intent started(Activity from, Class<?> screen) {
        Intent next = Stage.awaitValue(() -> Stage.nextStarted(from, screen), 5000);
        assertNotNull(screen.getSimpleName() + " not started", next);
        return next;
    }

    /**
     * Builds the launched screen with the exact intent the caller sent, so its extras reach it,
     * and runs it through create, start and resume.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /**
     * Collects TextView texts depth-first, in child order, appending to out and returning it. With
     * shownOnly, isShown() demands a visible, attached chain of ancestors. Without it, a view
     * counts if its own visibility is VISIBLE, which is what rows built by an adapter off-window
     * need, because they are not attached to the window.
     */
    private static List<String> texts(android.view.View view, boolean shownOnly, List<String> out) {
        if (view instanceof TextView && (view.isShown() || !shownOnly && view.getVisibility() == android.view.View.VISIBLE)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), shownOnly, out);
            }
        }
        return out;
    }

    /**
     * Matches only texts that are visible on screen, and only exactly: a TextView that holds the
     * text plus anything more does not match.
     */
    private static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView(), true, new ArrayList<>()).contains(text);
    }

    /** The texts of the list row (or header) that shows the text, once it is there. */
    private static List<String> rowTexts(ListView list, String text) {
        // Binds a fresh row with no convertView at the found position, so the texts come from the
        // adapter's binding, not from what is currently on screen.
        return texts(list.getAdapter().getView(rowAt(list, text), null, list), false, new ArrayList<>());
    }

    /**
     * Polls for up to 5 s. On each pass it binds every adapter position into a new view until one
     * of them holds the text exactly. When the ListView has headers, getAdapter() includes them,
     * so the returned position counts headers too. seen is cleared on each pass, so the failure
     * message shows only the texts from the last pass.
     */
    private static int rowAt(ListView list, String text) {
        List<String> seen = new ArrayList<>();
        Integer at = Stage.awaitValue(() -> {
            seen.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (texts(list.getAdapter().getView(i, null, list), false, seen).contains(text)) {
                    return i;
                }
            }
            return null;
        }, 5000);
        if (at == null) {
            throw new AssertionError("no row " + text + " in " + seen);
        }
        return at;
    }

    /** Taps the list row (or header entry) that shows the text, once it is there. */
    private static void clickRow(ListView list, String text) {
        int at = rowAt(list, text);
        Stage.idle(600); // the chart ignores a tap within 500 ms of the last one
        View row = list.getAdapter().getView(at, null, list);
        // Positions below getHeaderViewsCount() are header entries and are clicked through their
        // own view. For example, with one header, position 0 gets performClick and position 1 goes
        // through performItemClick with the adapter's id, which is how a tapped row reaches the
        // list's item listener.
        if (at < list.getHeaderViewsCount()) {
            row.performClick();
        } else {
            list.performItemClick(row, at, list.getAdapter().getItemId(at));
        }
    }

    /** The shown row of a recycler list that holds the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Checks only children that are laid out, so rows scrolled out of the RecyclerView are
        // never found. The first match in child order wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), true, new ArrayList<>()).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** In a picker: the organization entry, 研发部, the colleague; the chart returns him (multi: with OK). */
    private static void pickFromChart(Activity picker, String name, boolean multi) {
        // The organization entry is found by its localized label. The chart is then built from the
        // intent the picker started, so the chart's result can be handed back through
        // returnResult.
        clickRow(picker.findViewById(R.id.ytx_list), picker.getString(R.string.ytx_entrance_select_enterprise));
        Intent toChart = started(picker, EnterpriseSelectUI.class);
        EnterpriseSelectUI chart = Robolectric.buildActivity(EnterpriseSelectUI.class, toChart).setup().get();
        ListView tree = chart.findViewById(R.id.ytx_list);
        clickRow(tree, "示例科技有限公司");
        clickRow(tree, "研发部");
        clickRow(tree, name);
        if (multi) {
            // In multi-select mode the chart finishes only when menu item 1 is clicked. In
            // single-select mode the tap on the colleague must already have finished it, because
            // returnResult asserts isFinishing.
            shadowOf(chart).clickMenuItem(1);
        }
        returnResult(picker, toChart, chart);
    }

    /** Hands the result the screen finished with back to the screen that started it. */
    private static void returnResult(Activity caller, Intent request, Activity screen) {
        // Delivers the screen's result code and intent to caller as the answer to the same request
        // intent that caller started.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void confirm() {
        // Clicks the positive button of the most recent RXAlertDialog through its private
        // mPositiveView field. Each call answers only the dialog shown last, so two confirms in a
        // row answer two dialogs in the order they appeared.
        ReflectionHelpers.<View>getField((RXAlertDialog) ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
    }

    @Test
    public void chartSyncsTheDirectoryEveryTimeAndBrowsesIt() {
        signIn(); // the sign-in synced the directory
        // Department id 11 must exist after sign-in, because the chart steps below open it by this
        // name.
        assertEquals("研发部", departmentName("11"));
        List<String> outcomes = new ArrayList<>();
        // Records every success or failure broadcast in order, so if the sync triggered by opening
        // the chart failed, the first outcome would show it.
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                outcomes.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter(CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS);
        filter.addAction(CASIntent.DOWNLOAD_ENTERPRISE_FAILURE);
        RuntimeEnvironment.getApplication().registerReceiver(listener, filter);

        // a colleague changes his signature; opening the chart asks DownloadContactsReceiver for a sync, which
        // fetches just that change
        com.google.gson.JsonObject chen = Stage.server().store().user("rx1005");
        // The stored server record is changed in place, and its modified time is moved to now
        // together with the signature. The count check after the sync then shows that the change
        // updated an existing row and added none.
        chen.addProperty("signature", "质量第一");
        chen.addProperty("modified", System.currentTimeMillis());
        EnterpriseChartActivity chart = Robolectric.buildActivity(EnterpriseChartActivity.class).setup().get();
        assertTrue(Stage.await(() -> outcomes.size() == 1, 15000));
        assertEquals(CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS, outcomes.get(0));
        assertEquals("质量第一", DBRXEmployeeTools.getInstance().queryEmployeeByAccount("rx1005").getSign());
        assertEquals(5, DBRXEmployeeTools.getInstance().getCount());

        ListView list = chart.findViewById(R.id.ytx_list);
        clickRow(list, "示例科技有限公司");
        clickRow(list, "研发部");
        clickRow(list, "陈杰");
        EnterpriseContactDetailUI card = open(chart, EnterpriseContactDetailUI.class);
        // The card fills in after opening, so both texts are polled for up to 5 s.
        assertTrue(Stage.await(() -> shows(card, "测试工程师") && shows(card, "质量第一"), 5000));

        // one click makes a group of the department on screen, its sub-departments included
        shadowOf(chart).clickMenuItem(0);
        confirm(); // "create the 研发部 group?"
        confirm(); // "with its sub-departments?"
        String made = chart.getString(R.string.ytx_create_group_success);
        // The success toast is polled for up to 10 s, since it appears only after both
        // confirmations have been handled.
        assertTrue(Stage.await(() -> made.equals(ShadowToast.getTextOfLatestToast()), 10000));

        // the keyboard's search key searches the directory: the list shows the one match
        android.widget.EditText search = chart.findViewById(R.id.ytx_search_et);
        search.setText("李娜");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Stage.await(() -> list.getAdapter().getCount() == 1, 5000));
        assertTrue(rowTexts(list, "李娜").contains("李娜"));
    }

    private static String departmentName(String id) {
        // Reads the name from the local department table that the sync filled, not from the
        // server.
        return com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools.getInstance().queryDepartment(id).getDnm();
    }

    @Test
    public void contactsTabListsFriendsWithOnlineStateAndOpensItsEntries() {
        MainActivity main = signIn();
        im("login", peer("rx1002")); // lina is signed in on another device
        // the tab lists the friends and directory the sync after sign-in brought
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        TabContactFragment tab = new TabContactFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The fragment is added directly, without a pager, so it is marked visible here by hand.
        tab.setUserVisibleHint(true);
        ListView list = host.findViewById(R.id.ytx_list);
        String online = host.getString(R.string.on_line);
        // The online label shows only once rx1002's presence has been applied, so a freshly bound
        // row is polled for it.
        assertTrue(Stage.await(() -> rowTexts(list, "李娜").contains(online), 10000));
        // The letter heading's position must come before the row holding the friend's name.
        assertTrue(rowAt(list, "L") < rowAt(list, "李娜")); // under her letter
        clickRow(list, "李娜");
        EnterpriseContactDetailUI card = open(host, EnterpriseContactDetailUI.class);
        // The card gets the employee as a parcelable extra, and its account proves that the tap
        // resolved rx1002.
        assertEquals("rx1002", card.getIntent().<com.yuntongxun.plugin.greendao3.helper.RXEmployee>getParcelableExtra("employee").getAccount());

        // Each entry must start exactly the expected screen, or open fails with that screen's
        // name.
        host.findViewById(R.id.enterpriseLayout).performClick();
        open(host, EnterpriseChartActivity.class);
        host.findViewById(R.id.specialFocusLayout).performClick();
        open(host, SFContactListActivity.class);
    }

    @Test
    public void pickerReturnsFriendsColleaguesAndPhoneNumbers() {
        // Granting READ_CONTACTS and registering PhoneBook under the contacts authority before
        // sign-in lets the sync read PhoneBook's rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
        MainActivity main = signIn();
        // multi-select, result wanted, with the organization and phone-book entries
        Intent intent = new Intent(main, SelectContactUI.class).putExtra("list_attr", SelectFlag.setFlags(
                SelectFlag.TYPE_SELECT_MULTI, SelectFlag.TYPE_SELECT_NEED_RESULT, SelectFlag.TYPE_ENTERPRISE_ENTRANCE,
                SelectFlag.TYPE_MOBILE_ENTRANCE));
        // SelectFlag.setFlags packs the four options into the single list_attr extra.
        SelectContactUI picker = Robolectric.buildActivity(SelectContactUI.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.ytx_list);
        // In multi-select mode this tap selects the friend rx1002 in the picker's own list.
        clickRow(list, "李娜");

        pickFromChart(picker, "陈杰", true);

        // The entry labelled find_friends_by_other opens MobileSelectUI, the phone-book picker.
        clickRow(list, picker.getString(R.string.find_friends_by_other));
        Intent toBook = started(picker, MobileSelectUI.class);
        MobileSelectUI book = Robolectric.buildActivity(MobileSelectUI.class, toBook).setup().get();
        clickRow(book.findViewById(R.id.ytx_list), "赵敏");
        // Menu item 1 confirms the phone-book choice and finishes that screen.
        shadowOf(book).clickMenuItem(1);
        returnResult(picker, toBook, book);

        // Menu item 1 of the picker confirms every choice made in the list, the chart and the
        // phone book.
        shadowOf(picker).clickMenuItem(1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Compared as sets, so the comma-separated order is not tested; for example,
        // rx1005,13900000001,rx1002 also passes. The phone entry is expected as 13900000001, the
        // digits of PhoneBook's number 139 0000 0001 without their spaces.
        assertEquals(new HashSet<>(Arrays.asList("rx1002", "rx1005", "13900000001")), new HashSet<>(Arrays.asList(
                shadowOf(picker).getResultIntent().getStringExtra("Select_Conv_User").split(","))));
    }

    @Test
    public void starredContactIsPickedFromTheChartAndRemoved() {
        signIn();
        SFContactListActivity starred = Robolectric.buildActivity(SFContactListActivity.class).setup().get();
        // Menu item 0 of the starred list starts its picker.
        shadowOf(starred).clickMenuItem(0);
        Intent toPicker = started(starred, SpecialFocusSelectContacts.class);
        SpecialFocusSelectContacts picker = Robolectric.buildActivity(SpecialFocusSelectContacts.class, toPicker).setup().get();
        // Picking the signed-in account only shows the can_not_follow_yourself toast. The picker
        // stays usable for a second pick.
        pickFromChart(picker, "张伟", false);
        assertEquals(picker.getString(R.string.ytx_can_not_follow_yourself), ShadowToast.getTextOfLatestToast());
        pickFromChart(picker, "陈杰", false);
        confirm(); // "follow him?"
        // The picker has finished only after the confirmation, and its result then reaches the
        // starred list.
        returnResult(starred, toPicker, picker);

        RecyclerView rows = starred.findViewById(R.id.recyclerview);
        assertTrue(Stage.await(() -> row(rows, "陈杰") != null, 10000));
        // The starred table is checked by account: rx1005 is what gets passed to
        // isSpecialFocusByPhoneNum.
        assertTrue(DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum("rx1005"));
        row(rows, "陈杰").performLongClick();
        // the long-press menu (RXContentMenuHelper's item list) has one entry: cancel
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(Stage.await(() -> row(rows, "陈杰") == null, 10000));
        assertTrue(!DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum("rx1005"));
    }

    @Test
    public void friendRequestByImIsAcceptedThenTheFriendRemovedAndAskedAgain() {
        MainActivity main = signIn();
        // Holds the session from rx1003's login as another device; the send and poll calls below
        // use it.
        JsonObject wang = im("login", peer("rx1003"));
        FriendValMessageListActivity requests = Robolectric.buildActivity(FriendValMessageListActivity.class).setup().get();
        // wang asks as FriendsValidationActivity does on his device: a command message
        JsonObject ask = new JsonObject();
        // The request itself travels as JSON text in userData of a CMD message addressed to
        // rx1001; the body only repeats the greeting.
        ask.addProperty("sMsgType", "25");
        ask.addProperty("account", "rx1003");
        ask.addProperty("status", "1");
        ask.addProperty("msg", "我是王强");
        JsonObject body = new JsonObject();
        body.addProperty("message", "我是王强");
        JsonObject m = new JsonObject();
        // A nanoTime suffix keeps the message id distinct from earlier sends to the same server.
        m.addProperty("msgId", "fr" + System.nanoTime());
        m.addProperty("type", "CMD");
        m.addProperty("to", "rx1001");
        m.addProperty("userData", ask.toString());
        m.addProperty("bodyClass", "com.yuntongxun.ecsdk.im.ECCmdMessageBody");
        m.add("body", body);
        JsonObject request = new JsonObject();
        request.add("session", wang.get("session"));
        request.add("message", m);
        im("message/send", request);
        RecyclerView list = requests.findViewById(R.id.recyclerview);
        // Storing and listing are awaited separately, so the failure message names the step that
        // stopped.
        assertTrue("request stored", Stage.await(() -> DBRXFriendValMessageTools.getInstance().queryValMessageByAccount("rx1003") != null, 10000));
        assertTrue("request listed", Stage.await(() -> row(list, "我是王强") != null && row(list, "王强") != null, 5000));
        // The istoadd button in the request's row accepts it. The wait then needs rx1003 to be a
        // friend and a row showing the added status.
        row(list, "我是王强").findViewById(R.id.istoadd).performClick();
        assertTrue(Stage.await(() -> DBRXFriendTools.getInstance().isFriendExit("rx1003")
                && row(list, requests.getString(R.string.ytx_status_added)) != null, 10000));
        // the handled request, the only one, is deleted from its long-press menu: the screen says there are none
        row(list, "我是王强").performLongClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(Stage.await(() -> row(list, "我是王强") == null, 5000));
        assertTrue(requests.findViewById(R.id.emptyLayout).isShown());

        // Opens the card by account from main instead of through a list.
        EnterpriseManager.doViewContactDetail(main, "rx1003");
        EnterpriseContactDetailUI card = open(main, EnterpriseContactDetailUI.class);
        assertTrue(Stage.await(() -> shows(card, "王强"), 10000));
        card.findViewById(R.id.friendCapability).performClick();
        confirm(); // "remove 王强?"
        assertTrue(Stage.await(() -> !DBRXFriendTools.getInstance().isFriendExit("rx1003"), 10000));
        // no longer friends: the same button asks him again
        card.findViewById(R.id.friendCapability).performClick();
        FriendsValidationActivity again = open(card, FriendsValidationActivity.class);
        // Menu item 0 sends the request again.
        shadowOf(again).clickMenuItem(0);
        JsonObject poll = new JsonObject();
        poll.add("session", wang.get("session"));
        // Each poll is a fresh POST for rx1003's session, repeated for up to 10 s until the reply
        // holds a CMD message mentioning rx1001 and sMsgType.
        assertTrue(Stage.await(() -> {
            String got = im("poll", poll).toString();
            return got.contains("CMD") && got.contains("rx1001") && got.contains("sMsgType");
        }, 10000));
    }

    /** The IM login of another device of account. */
    public static JsonObject peer(String account) {
        JsonObject req = new JsonObject();
        req.addProperty("account", account);
        req.addProperty("appKey", "8a0000000000000000000000000000a1");
        req.addProperty("token", "0b0000000000000000000000000000b2");
        // deviceType PC makes this login a second device beside the app's own login for the same
        // account.
        req.addProperty("deviceType", "PC");
        return req;
    }

    /** A call of another device's IM client to the IM server stand-in. */
    public static JsonObject im(String op, JsonObject body) {
        // Posts body as UTF-8 JSON to /ecsdk/op and parses the reply as a JSON object, with an
        // empty reply read as {}. An HTTP error status makes getInputStream throw, and that or any
        // other IOException is rethrown as AssertionError, so the test fails at the call.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Stage.server().url() + "/ecsdk/" + op).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The \\A delimiter makes Scanner return the whole stream as one token.
            try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(sc.hasNext() ? sc.next() : "{}").getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void syncForAnotherPackageIsRefused() {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> failures = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failures.add(intent);
            }
        }, new IntentFilter(CASIntent.DOWNLOAD_ENTERPRISE_FAILURE));
        // The URI matches the receiver's sync request, but setPackage names another package, which
        // the receiver refuses with a failure broadcast.
        Intent intent = new Intent("com.yuntongxun.action.intent.downloadenterprise",
                Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true")).setPackage("com.example.other");
        // Calling onReceive directly skips intent matching, so only the receiver's own checks
        // decide the outcome.
        new DownloadContactsReceiver().onReceive(app, intent);
        // A short idle lets the failure broadcast reach the listener before the count is checked.
        Stage.idle(100);
        assertEquals(1, failures.size());
        assertEquals("-1", failures.get(0).getStringExtra("errorCode"));
    }

    @Test
    public void cardOfAColleagueStarsHimAndTheStarredListShowsHim() {
        MainActivity main = signIn();
        EnterpriseManager.doViewContactDetail(main, "rx1002");
        EnterpriseContactDetailUI card = open(main, EnterpriseContactDetailUI.class);
        assertTrue(Stage.await(() -> shows(card, "李娜"), 10000));
        // The specialFocusTv tap stars the colleague on the card, and the table is polled for up
        // to 10 s.
        card.findViewById(R.id.specialFocusTv).performClick();
        assertTrue(Stage.await(() -> DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum("rx1002"), 10000));

        // A starred list built afterwards must show the colleague starred from the card.
        Activity starred = Robolectric.buildActivity(SFContactListActivity.class).setup().get();
        assertTrue(Stage.await(() -> shows(starred, "李娜"), 10000));
    }

    @Test
    public void phoneBookReadAfterTheScreenOpenedIsListedAndOpensOne() {
        signIn(); // the sync after sign-in reads the phone book, empty while the permission is not granted yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The phone book becomes readable only now, so the screen must read it again to show
        // PhoneBook's people.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
        // the screen lists the book read before and reads it again
        MobileContactListActivity book = Robolectric.buildActivity(MobileContactListActivity.class).setup().get();
        ListView list = book.findViewById(R.id.ytx_list);
        // Two rows means the three cursor rows became two people, because both numbers of contact
        // id 1 end up in one row.
        assertTrue(Stage.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        clickRow(list, "赵敏");
        EnterpriseContactDetailUI card = open(book, EnterpriseContactDetailUI.class);
        assertTrue(Stage.await(() -> shows(card, "赵敏"), 5000));
        // the friend list changes while her card is open (FriendHelper's broadcast); the card stays
        com.yuntongxun.plugin.common.RongXinApplicationContext.sendBroadcast("com.yuntongxun.laidian.intent.ACTION_FRIEND_INIT");
        // The short idle lets the broadcast be delivered before the card is checked.
        Stage.idle(200);
        assertTrue(!card.isFinishing() && shows(card, "赵敏"));
        // searching by a number shows the digits it matched in red
        MenuItem search = book.getToolBar().getMenu().findItem(SearchViewHelper.MENU_ID_SEARCH);
        // The search field lives in the toolbar menu, so the item is expanded before its
        // SearchView gets the query.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("0001", false);
        // 0001 leaves one row: contact id 1's numbers 139 0000 0001 and 010-8888-0001 both contain
        // it, while 13900000002 does not.
        assertTrue(Stage.await(() -> list.getAdapter().getCount() == 1, 5000));
        CharSequence number = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ytx_desc)).getText();
        // A plain String has no spans, so the empty array lets the count assertion fail instead of
        // a cast.
        ForegroundColorSpan[] red = number instanceof Spanned
                ? ((Spanned) number).getSpans(0, number.length(), ForegroundColorSpan.class) : new ForegroundColorSpan[0];
        assertEquals(1, red.length);
        // The single span must cover exactly the four digits that matched.
        assertEquals("0001", number.subSequence(((Spanned) number).getSpanStart(red[0]), ((Spanned) number).getSpanEnd(red[0])).toString());
    }

    /** The device's phone book: two people, one with two numbers. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns the same three rows, whatever its uri, selection or sort. Each
            // row gives four values, so a projection of any other length makes addRow throw.
            MatrixCursor c = new MatrixCursor(projection);
            // These two rows share contact id 1, which is how one person gets two numbers.
            c.addRow(new Object[]{1L, "赵敏", "139 0000 0001", 3});
            c.addRow(new Object[]{1L, "赵敏", "010-8888-0001", 3});
            c.addRow(new Object[]{2L, "钱进", "13900000002", 1});
            return c;
        }

        /**
         * The remaining operations do nothing: no type, no inserts, and nothing deleted or
         * updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
