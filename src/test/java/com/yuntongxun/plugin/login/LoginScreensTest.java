/*
 * Drives the login plug-in's sign-in, password reset, registration, OAuth and server-settings
 * screens under Robolectric and checks each result against the records in Stage.server().store().
 * Each test builds a screen, fills its fields with type and clicks a button. It then polls with
 * await until the screen finishes or an expected toast appears, and await drains the main looper
 * on every round so that callbacks posted from background work get to run. Follow-on screens are
 * read from started intents by open or awaitStarted, and assertHome checks that the final hop
 * lands on MainActivity. PCenterTest calls these static helpers as well, so changing them changes
 * both classes.
 */
package com.yuntongxun.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.login.account.AutoLoginActivity;
import com.yuntongxun.plugin.login.account.FastLoginActivity;
import com.yuntongxun.plugin.login.account.LoginActivity;
import com.yuntongxun.plugin.login.account.RegisterActivity;
import com.yuntongxun.plugin.login.account.pro.PasswordInputActivity;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.pcenter.SettingModifyOrSetPwdActivity;
import com.yuntongxun.plugin.login.pcenter.SettingPhoneNumInputActivity;
import com.yuntongxun.plugin.login.pcenter.SettingVerifyCodeActivity;
import com.yuntongxun.plugin.login.serverinfo.SettingServerInfoActivity;
import com.yuntongxun.plugin.login.serverinfo.SettingServerInfoUtil;

import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The login plug-in's own sign-in screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Calls Stage.server() once before any test in the class; every test and helper then reads
     * that same server's store.
     */
    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    /**
     * Robolectric gives each test a fresh application, so the permissions and one-time setup are
     * applied again before every test.
     */
    @Before
    public void setUp() {
        prepare();
    }

    /** The permissions granted and the app's one-time setup run, as on a device after the start. */
    static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front lets the permission checks for storage, phone state, audio and
        // camera pass without a request dialog stopping the screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // the app's one-time setup (MyApp -> InitIntentService) registers the plug-ins' tables
        Stage.newProcess();
    }

    /**
     * The wrong password is tried first with a valid captcha, so the refusal can only come from
     * the password. The right password then has to finish the screen, open home, store the user id
     * and account, copy the app id from the server and connect the SDK.
     */
    @Test
    public void accountLoginReachesHomeAndWrongPasswordIsRefused() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.previous_login_num, "zhangwei");
        type(login, R.id.password, "Wrong#pass1");
        // The captcha answer is read from the server for the key this screen holds, so the typed
        // code is always valid and does not affect the outcome.
        type(login, R.id.verifyCodeEt, captcha(login));
        login.findViewById(R.id.login_iv).performClick();
        // The login reply arrives asynchronously, so the test waits for the toast instead of
        // asserting at once; the toast text is compared in full.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must not have queued any next screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.password, "Zw#2024pass");
        // captcha reads codeKey at the moment of the call, so if the screen fetched a new image
        // after the failed try, the answer typed here is the new one.
        type(login, R.id.verifyCodeEt, captcha(login));
        login.findViewById(R.id.login_iv).performClick();
        // The screen finishes only after a successful login; await gives up after ten seconds and
        // reports the last toast.
        await(login::isFinishing);
        assertHome(login);
        assertEquals("rx1001", AppMgr.getUserId());
        assertEquals("zhangwei", AppMgr.getHistoryAccount());
        // RXConfig.APP_ID must equal the appId in the server's im record, so the configuration is
        // taken from the server after login.
        assertEquals(Stage.server().store().object("im").get("appId").getAsString(), RXConfig.APP_ID);
        // The SDK connection can finish later than the screen does, so it is awaited separately.
        await(SDKCoreHelper::isConnected);
    }

    @Test
    public void passwordInputLogsInAndStoresTheClient() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordInputActivity.class)
                .putExtra("account", "13800000001").putExtra("type", 1).putExtra("title", "login");
        Activity input = Robolectric.buildActivity(PasswordInputActivity.class, intent).setup().get();
        type(input, R.id.password, "Zw#2024pass");
        input.findViewById(R.id.sign_in_button).performClick();
        // Without a picture code the click is refused at once with a toast, before any request is
        // sent, so no await is needed.
        assertEquals(input.getString(R.string.str_write_pic_verify_code_hx), ShadowToast.getTextOfLatestToast());

        type(input, R.id.verifyCodeEt, captcha(input));
        input.findViewById(R.id.sign_in_button).performClick();
        await(input::isFinishing);
        assertHome(input);
        // The first stored client row must hold rx1001 rather than the number 13800000001 from the
        // extra, so the stored account is the id the login returned, not the text that was typed.
        assertEquals("rx1001", DBRXClientInfoTools.getInstance().query().get(0).getAccount());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        // The user record is fetched before anything changes so that the finally block can restore
        // the old password, whether or not the test passes, and leave the shared store as other
        // tests expect it.
        JsonObject user = Stage.server().store().userByLoginName("chenjie");
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.tv_forgetPwd).performClick();
            // open fails if the forgotten-password link started any screen other than the
            // phone-number screen.
            Activity phone = open(login, SettingPhoneNumInputActivity.class);
            type(phone, R.id.mobile, "13800000005");
            type(phone, R.id.verifyCodeEt, captcha(phone));
            phone.findViewById(R.id.next_button).performClick();
            // The verify screen starts only after the server answers, so awaitStarted polls the
            // application's queue instead of reading it right away.
            Intent next = awaitStarted();
            assertEquals(SettingVerifyCodeActivity.class.getName(), next.getComponent().getClassName());
            Activity verify = Robolectric.buildActivity(SettingVerifyCodeActivity.class, next).setup().get();

            // A wrong code has to be refused with the SMS failure toast and leave no next screen
            // queued.
            type(verify, R.id.verify_code, "000000");
            verify.findViewById(R.id.ok_button).performClick();
            await(() -> verify.getString(R.string.login_sms_verification_fail).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(verify).getNextStartedActivity());

            // The store may hold several codes for this number, so the last entry in the list is
            // taken as the one the screen is waiting for.
            List<JsonObject> codes = Stage.server().store().where("smsCodes", "mobile", "13800000005");
            type(verify, R.id.verify_code, codes.get(codes.size() - 1).get("code").getAsString());
            verify.findViewById(R.id.ok_button).performClick();
            Activity set = Robolectric.buildActivity(SettingModifyOrSetPwdActivity.class, awaitStarted()).setup().get();
            type(set, R.id.new_pwd, "New#2024pass");
            type(set, R.id.confirm_pwd, "New#2024pass");
            set.findViewById(R.id.modifypwd_button).performClick();
            await(set::isFinishing);
            assertHome(set);
            // After the reset the app goes home with AppMgr inactive, so the user is not left
            // signed in.
            assertFalse(AppMgr.isActive());
            // The store keeps password hashes, so the new text is hashed with Store.md5 before it
            // is compared.
            assertTrue(Stage.server().store().passwordMd5Matches(user, Store.md5("New#2024pass")));
        } finally {
            Stage.server().store().setPassword(user, "Cj#2024pass");
        }
    }

    @Test
    public void registerRefusesABadNumber() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Five digits fail the number check on the screen itself, so the toast is read without
        // waiting.
        type(register, R.id.mobile, "12345");
        register.findViewById(R.id.register_button).performClick();
        assertEquals(register.getString(R.string.input_mobile_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oauthIntentLogsIn() {
        // The password Zw#2024pass is written with # percent-encoded as %23 so the URI query keeps
        // it. An empty packageName must bring up the wrong-source dialog as soon as the screen is
        // set up.
        Activity bad = Robolectric.buildActivity(AutoLoginActivity.class, oauth("zhangwei", "Zw%232024pass", ""))
                .setup().get();
        assertTrue(shows(ShadowDialog.getLatestDialog(), bad.getString(R.string.login_wrong_source)));

        // The same credentials with a caller package must log in and finish the screen without any
        // clicks.
        Activity auto = Robolectric.buildActivity(AutoLoginActivity.class,
                oauth("zhangwei", "Zw%232024pass", "com.example.caller")).setup().get();
        await(auto::isFinishing);
        assertHome(auto);
        assertEquals("rx1001", AppMgr.getUserId());
    }

    @Test
    public void serverSettingsAreSavedAndFastLoginUsesThem() {
        Activity fast = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        fast.findViewById(R.id.setting).performClick();
        Activity settings = open(fast, SettingServerInfoActivity.class);
        JsonObject im = Stage.server().store().object("im");
        // Every address field is pointed at the loopback address before the app id and token are
        // copied from the server's im record.
        for (int id : new int[]{R.id.connector_ip, R.id.lvs_ip, R.id.fileserver_ip, R.id.wbss_server_ip}) {
            type(settings, id, "127.0.0.1");
        }
        type(settings, R.id.server_app_id, im.get("appId").getAsString());
        type(settings, R.id.server_app_token, im.get("appToken").getAsString());
        type(settings, R.id.server_wbss_app_id, "wbss");
        // Port 18085 must be refused with the connector-port toast, leaving the screen open; port
        // 8085 is then accepted.
        type(settings, R.id.connector_port, "18085");
        settings.findViewById(R.id.btn_ok).performClick();
        assertEquals(settings.getString(R.string.comm_please_fill_in_the_correct_connector_port),
                ShadowToast.getTextOfLatestToast());
        type(settings, R.id.connector_port, "8085");
        settings.findViewById(R.id.btn_ok).performClick();
        assertTrue(settings.isFinishing());
        // The token read back through SettingServerInfoUtil has to be the one typed, so the save
        // went to storage.
        assertEquals(im.get("appToken").getAsString(), SettingServerInfoUtil.getToken());

        // Fast login takes only the account id and depends on the server settings saved just
        // above.
        type(fast, R.id.et_account, "rx1001");
        fast.findViewById(R.id.btn_login).performClick();
        await(fast::isFinishing);
        assertHome(fast);
        // This is checked without waiting, so the connection must already be up by the time the
        // screen has finished.
        assertTrue(SDKCoreHelper.isConnected());
    }

    /**
     * Builds the implicit intent a calling app would send, with user, password and package in the
     * URI query; the values are not encoded here, so callers pass them already percent-encoded.
     * The intent is resolved through the package manager, so the test fails if the manifest filter
     * stops pointing at AutoLoginActivity.
     */
    private static Intent oauth(String user, String password, String packageName) {
        Intent intent = new Intent("com.yuntongxun.rongxin.ACTION_OAUTH", Uri.parse("rongxin://oauth?userName=" + user
                + "&password=" + password + "&packageName=" + packageName));
        // the calling app's implicit intent, as the manifest's filter resolves it
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(AutoLoginActivity.class.getName(), info.name);
        // Putting the resolved component on the intent makes it explicit while keeping the action
        // and data a resolved launch would carry.
        return intent.setClassName(info.packageName, info.name);
    }

    // ---- helpers ----

    /** Signs in as zhangwei through the plug-in's password screen (LoginPresenter/LoginModel). */
    static void pluginSignIn() {
        // Unlike passwordInputLogsInAndStoresTheClient, the captcha is typed before the first
        // click, so one click signs in. PCenterTest calls this before screens that need a
        // signed-in user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordInputActivity.class)
                .putExtra("account", "zhangwei").putExtra("type", 1);
        Activity input = Robolectric.buildActivity(PasswordInputActivity.class, intent).setup().get();
        type(input, R.id.password, "Zw#2024pass");
        type(input, R.id.verifyCodeEt, captcha(input));
        input.findViewById(R.id.sign_in_button).performClick();
        await(input::isFinishing);
        assertHome(input);
    }

    /** Whether a text view of the dialog shows text. */
    static boolean shows(Dialog dialog, String text) {
        // The search starts at the dialog window's decor view, so it covers the title, message and
        // buttons.
        return shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // This is a depth-first search that returns true at the first TextView whose text equals
        // text exactly; contentEquals compares against any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The loop condition re-checks instanceof on each pass, so a leaf view runs the loop zero
        // times and the method returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static Intent awaitStarted() {
        // getNextStartedActivity removes the intent from the queue, so the array keeps the one the
        // lambda took; calling it again would return the following intent or null.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Reads from's own queue at once, with no wait, so it suits screens started synchronously
        // by a click; from must already have started something, or getComponent is called on null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static void assertHome(Activity from) {
        // Reads the application-wide queue rather than from's own, so a home launch made from any
        // context is found.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        ActivityInfo info = from.getPackageManager().resolveActivity(next, 0).activityInfo;
        // Resolving through the package manager maps an activity-alias to its targetActivity, so
        // an alias that leads to MainActivity passes too.
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        assertEquals(MainActivity.class.getName(), target);
    }

    /** The answer of the image captcha the server handed to the screen (its field codeKey). */
    static String captcha(Activity a) {
        // codeKey is a private field of the screen, read by reflection; the captchas table is then
        // polled until the row with that key appears, because the screen asks for its image
        // asynchronously.
        String key = ReflectionHelpers.getField(a, "codeKey");
        await(() -> Stage.server().store().first("captchas", "codeKey", key) != null);
        return Stage.server().store().first("captchas", "codeKey", key).get("code").getAsString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void idle() {
        // Runs the tasks already posted to the main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10000 ms. Each round drains the main looper and then sleeps 20 ms so
     * background threads, such as network replies, can post more work. The timeout raises
     * AssertionError with the latest toast, which shows where a stalled screen stopped.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being ignored and polling
                // on.
                throw new AssertionError(e);
            }
        }
        // One more idle after success runs whatever was posted alongside the state that ended the
        // wait.
        idle();
    }
}
