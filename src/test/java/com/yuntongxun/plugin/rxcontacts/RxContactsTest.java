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
import android.widget.ListView;
import android.widget.TextView;

import com.obrevo.common_im.service.InitIntentService;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.LoginActivity;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.plugin.common.CASIntent;
import com.yuntongxun.plugin.greendao3.bean.DaoMaster;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.contact.EnterpriseContactDetailUI;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBSpecialFocusContactTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.EnterpriseChartActivity;
import com.yuntongxun.plugin.rxcontacts.localcontacts.MobileContactListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Job C8: the contacts plug-in (directory sync, chart, contact card, starred contacts, phone book). */
@RunWith(RobolectricTestRunner.class)
public class RxContactsTest {

    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    /**
     * Stage.signIn() without its IM check, after the services MyApp starts have run (Robolectric queues them only),
     * with the directory receiver as the manifest declares it (Robolectric drops the filter's <data>).
     */
    public static MainActivity signIn() {
        // a new process: no database of an earlier test open, no table sets registered twice
        DaoMaster.mList.clear();
        org.robolectric.util.ReflectionHelpers.setStaticField(DaoMasterHelper.class, "sInstance", null);
        LoginActivity login = Stage.openLogin();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (InitIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitIntentService.class, started).create().handleIntent();
            }
        }
        Stage.typeAndLogin(login, Stage.ACCOUNT, Stage.PASSWORD);
        Intent main = Stage.awaitValue(() -> Stage.nextStarted(login, MainActivity.class), 15000);
        assertNotNull(main);
        IntentFilter declared = new IntentFilter("com.yuntongxun.action.intent.downloadenterprise");
        declared.addDataScheme("download");
        declared.addDataAuthority("com.yuntongxun.plugin.contacts", null);
        RuntimeEnvironment.getApplication().registerReceiver(new DownloadContactsReceiver(), declared);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = Stage.awaitValue(() -> Stage.nextStarted(from, screen), 5000);
        assertNotNull(screen.getSimpleName() + " not started", next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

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

    private static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView(), true, new ArrayList<>()).contains(text);
    }

    /** Taps the list row that shows the text, once it is there. */
    private static void clickRow(ListView list, String text) {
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
        Stage.idle(600); // the chart ignores a tap within 500 ms of the last one
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
    }

    @Test
    public void chartSyncsTheDirectoryEveryTimeAndBrowsesIt() {
        MainActivity main = signIn();
        List<String> outcomes = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                outcomes.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter(CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS);
        filter.addAction(CASIntent.DOWNLOAD_ENTERPRISE_FAILURE);
        main.getApplicationContext().registerReceiver(listener, filter);

        // opening the chart asks DownloadContactsReceiver for a sync; a second opening syncs again
        Robolectric.buildActivity(EnterpriseChartActivity.class).setup();
        assertTrue(Stage.await(() -> outcomes.size() == 1, 15000));
        assertEquals(5, DBRXEmployeeTools.getInstance().getCount());
        assertEquals("研发部", departmentName("11"));
        // a colleague changes his signature; the next opening fetches just that change
        com.google.gson.JsonObject chen = Stage.server().store().user("rx1005");
        chen.addProperty("signature", "质量第一");
        chen.addProperty("modified", System.currentTimeMillis());
        EnterpriseChartActivity chart = Robolectric.buildActivity(EnterpriseChartActivity.class).setup().get();
        assertTrue(Stage.await(() -> outcomes.size() == 2, 15000));
        assertEquals(CASIntent.DOWNLOAD_ENTERPRISE_SUCCESS, outcomes.get(1));
        assertEquals("质量第一", DBRXEmployeeTools.getInstance().queryEmployeeByAccount("rx1005").getSign());
        assertEquals(5, DBRXEmployeeTools.getInstance().getCount());

        ListView list = chart.findViewById(R.id.ytx_list);
        clickRow(list, "示例科技有限公司");
        clickRow(list, "研发部");
        clickRow(list, "陈杰");
        EnterpriseContactDetailUI card = open(chart, EnterpriseContactDetailUI.class);
        assertTrue(Stage.await(() -> shows(card, "测试工程师") && shows(card, "质量第一"), 5000));
    }

    private static String departmentName(String id) {
        return com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools.getInstance().queryDepartment(id).getDnm();
    }

    @Test
    public void contactsTabOpensTheChartAndStarredContacts() {
        MainActivity main = signIn();
        // the tab is on screen when the sync after sign-in brings friends and directory
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabContactFragment()).commitNow();
        main.sendBroadcast(new Intent("com.yuntongxun.action.intent.downloadenterprise",
                Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true")).setPackage(main.getPackageName()));
        assertTrue(Stage.await(() -> DBRXFriendTools.getInstance().isFriendExit("rx1002")
                && DBRXEmployeeTools.getInstance().getCount() == 5, 15000));

        host.findViewById(R.id.enterpriseLayout).performClick();
        open(host, EnterpriseChartActivity.class);
        host.findViewById(R.id.specialFocusLayout).performClick();
        open(host, com.yuntongxun.plugin.rxcontacts.specialfocus.SFContactListActivity.class);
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
        Intent intent = new Intent("com.yuntongxun.action.intent.downloadenterprise",
                Uri.parse("download://com.yuntongxun.plugin.contacts/contacts?internal=true")).setPackage("com.example.other");
        new DownloadContactsReceiver().onReceive(app, intent);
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
        card.findViewById(R.id.specialFocusTv).performClick();
        assertTrue(Stage.await(() -> DBSpecialFocusContactTools.getInstance().isSpecialFocusByPhoneNum("rx1002"), 10000));

        Activity starred = Robolectric.buildActivity(com.yuntongxun.plugin.rxcontacts.specialfocus.SFContactListActivity.class).setup().get();
        assertTrue(Stage.await(() -> shows(starred, "李娜"), 10000));
    }

    @Test
    public void phoneBookListsTheDeviceContactsAndOpensOne() {
        MainActivity main = signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook());
        MobileContactListActivity book = Robolectric.buildActivity(MobileContactListActivity.class).setup().get();
        ListView list = book.findViewById(R.id.ytx_list);
        assertTrue(Stage.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, 5000));
        clickRow(list, "赵敏");
        EnterpriseContactDetailUI card = open(book, EnterpriseContactDetailUI.class);
        assertTrue(Stage.await(() -> shows(card, "赵敏"), 5000));
    }

    /** The device's phone book: two people, one with two numbers. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{1L, "赵敏", "139 0000 0001", 3});
            c.addRow(new Object[]{1L, "赵敏", "010-8888-0001", 3});
            c.addRow(new Object[]{2L, "钱进", "13900000002", 1});
            return c;
        }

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
