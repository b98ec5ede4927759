/*
 * Robolectric tests of the me tab, the profile, the settings screens, the update check and logout,
 * run against the shared stage server. Each test signs in through Stage, clicks views and follows
 * the started intents, building each next screen from its intent with the open helper. The update
 * test raises the server's version record to trigger an update, lets DownLoadService fetch the
 * file and checks that the install intent points at the same bytes. The version record is reset in
 * a finally block. Helpers read texts, find the update dialog and assert the logged-out state.
 */
package com.obrevo.rsperson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.obrevo.rsperson.entity.IMLoginEntity;
import com.obrevo.rsperson.ui.activity.AboutActivity;
import com.obrevo.rsperson.ui.activity.ContactUsActivity;
import com.obrevo.rsperson.ui.activity.LoginActivity;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.obrevo.rsperson.ui.activity.PersonInfoActivity;
import com.obrevo.rsperson.ui.activity.PushSettingActivity;
import com.obrevo.rsperson.ui.activity.SettingActivity;
import com.obrevo.rsperson.ui.activity.WebViewActivity;
import com.obrevo.rsperson.util.SPUtil;
import com.obrevo.updatelibrary.service.DownLoadService;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The me tab and profile, the settings, the update check and logout. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {
    /**
     * Ensures the shared server is running before the first sign-in.
     */
    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    @Test
    public void meTabOpensAuthorisedPageAndProfileWhoseLogoutLogsOut() {
        MainActivity main = Stage.signIn();
        // The expected name, phone and email come from the login data stored on the device at
        // sign-in.
        IMLoginEntity.ResponseBean.BodyBean me = SPUtil.getIMLoginData(main).getResponse().getBody();
        main.findViewById(R.id.act_main_tv_my).performClick();
        Stage.idle(100);
        assertEquals(me.getUsername(), ((TextView) main.findViewById(R.id.frag_my_tv_name)).getText().toString());

        // An entry is opened through appAuth with its module's app id (MY_SALARY 144).
        Stage.idle(1300);
        main.findViewById(R.id.frag_my_rl_my_salary).performClick();
        // The entry opens a web page whose path carries the module's app id, 144, followed by the
        // account query.
        Intent web = Stage.awaitValue(() -> Stage.nextStarted(main, WebViewActivity.class), 10000);
        assertNotNull(web);
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("/pages/app/144.html?account="));

        Stage.idle(1300);
        main.findViewById(R.id.frag_my_rl_my_info).performClick();
        PersonInfoActivity info = open(main, PersonInfoActivity.class);
        assertEquals(me.getUsername(), text(info, R.id.act_person_info_tv_name));
        assertEquals(me.getPhonenum(), text(info, R.id.act_person_info_tv_phone));
        assertEquals(me.getUserEmail(), text(info, R.id.act_person_info_tv_email));

        // Logout from the profile needs no confirmation, unlike the settings screen, which asks
        // first.
        info.findViewById(R.id.act_person_info_btn_logout).performClick();
        assertLoggedOut(info);
        // Without a stored login the profile says so and leads back to the login screen.
        PersonInfoActivity again = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        MaterialDialog alert = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录信息已失效，请重新登录", alert.getContentView().getText().toString());
        alert.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(Stage.await(() -> Stage.nextStarted(again, LoginActivity.class) != null, 5000));
    }

    @Test
    public void settingsKeepPrefsOpenPagesAndLogOut() {
        SettingActivity settings = openSettings();
        SwitchCompat notify = settings.findViewById(R.id.act_setting_switch_receive_notify);
        SwitchCompat sound = settings.findViewById(R.id.act_setting_switch_sound_notify);
        // Flips the stored state rather than setting a value, so the check holds whichever way the
        // switch started; sound is set to false outright.
        boolean notifyWas = notify.isChecked();
        notify.setChecked(!notifyWas);
        sound.setChecked(false);
        // The change reaches the IM plugin's setting at once, without reopening anything.
        assertEquals(!notifyWas, IMPluginManager.getManager().getReceiveMessagesNotifySetting());
        // A fresh activity shows what was stored, not what the first instance's switches hold.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(!notifyWas, ((SwitchCompat) reopened.findViewById(R.id.act_setting_switch_receive_notify)).isChecked());
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.act_setting_switch_sound_notify)).isChecked());

        settings.findViewById(R.id.act_setting_rl_push_setting).performClick();
        PushSettingActivity push = open(settings, PushSettingActivity.class);
        push.findViewById(R.id.act_setting_tv_battery_optimize_permission).performClick();
        push.findViewById(R.id.act_setting_tv_allow_alert_permission).performClick();
        push.findViewById(R.id.act_setting_tv_close_auto_manage_permission).performClick();
        push.findViewById(R.id.act_setting_tv_background_running_permission).performClick();
        // Four clicks start four system settings pages. Filling the array from index 3 down puts
        // them back in click order, and a missing start leaves a null that fails the comparison.
        String[] pages = new String[4];
        for (int i = pages.length - 1; i >= 0; i--) { // the latest comes first
            Intent page = shadowOf(push).getNextStartedActivity();
            pages[i] = page == null ? null : page.getAction();
        }
        assertArrayEquals(new String[]{Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Settings.ACTION_APP_NOTIFICATION_SETTINGS, Intent.ACTION_POWER_USAGE_SUMMARY,
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS}, pages);

        Stage.idle(1300);
        settings.findViewById(R.id.act_setting_about).performClick();
        AboutActivity about = open(settings, AboutActivity.class);
        assertEquals("V1.0", text(about, R.id.act_about_tv_version_name));

        Stage.idle(1300);
        settings.findViewById(R.id.act_setting_rl_contact_us).performClick();
        ContactUsActivity contact = open(settings, ContactUsActivity.class);
        contact.findViewById(R.id.act_contact_us_tv_phone).performClick();
        // The contact screen opens the dialler with the number filled in, not a direct call.
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        // Back closes the settings and opens nothing else.
        Stage.idle(1300);
        // Drains any starts already recorded for this instance, so the null check after back sees
        // only what back itself started.
        while (shadowOf(reopened).getNextStartedActivity() != null) {
            continue;
        }
        reopened.findViewById(R.id.act_setting_tv_back).performClick();
        assertTrue(reopened.isFinishing());
        assertNull(shadowOf(reopened).getNextStartedActivity());

        Stage.idle(1300);
        // Logout in settings asks for confirmation; only the dialog's positive button logs out.
        settings.findViewById(R.id.act_setting_btn_logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertLoggedOut(settings);
    }

    @Test
    public void updateCheckDownloadsAndInstallsNewerVersion() throws Exception {
        SettingActivity settings = openSettings();
        // Same version as the server's: the code's message.
        settings.findViewById(R.id.act_setting_rl_update).performClick();
        // With equal versions the check shows a toast meaning "already the latest version" instead
        // of a dialog.
        assertTrue(Stage.await(() -> ShadowToast.getLatestToast() != null && "当前已是最新版本".equals(toastText()), 5000));

        JsonObject version = Stage.server().store().object("version");
        int code = version.get("versionCode").getAsInt();
        // A version one above the app's makes the server report an update; the finally block
        // restores the code and sets minVersionCode back to 0.
        version.addProperty("versionCode", code + 1);
        try {
            Stage.idle(1300);
            settings.findViewById(R.id.act_setting_rl_update).performClick();
            Dialog dialog = Stage.awaitValue(MeSettingsTest::updateDialog, 5000);
            assertNotNull(dialog);
            dialog.findViewById(R.id.update_dialog_btn_update).performClick();
            Intent start;
            // Skips other started services until the download service's intent; a null means it
            // was never started.
            do {
                start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (start != null && !DownLoadService.class.getName().equals(start.getComponent().getClassName()));
            assertNotNull(start);
            // Robolectric only records startService, so the service is created and given the start
            // intent here to run the download.
            Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
            File apk = installed(settings);
            // The downloaded file must match byte for byte what the server serves under /files/
            // with the same name.
            try (InputStream served = new URL(Stage.server().url() + "/files/" + apk.getName()).openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
            }

            // Forced: the dialog cannot be closed; the download runs in it with its progress, then installs.
            version.addProperty("minVersionCode", code + 1);
            // Deleting the first download makes the second install come from a new download, which
            // installed() must find as a file again.
            assertTrue(apk.delete());
            Stage.idle(1300);
            settings.findViewById(R.id.act_setting_rl_update).performClick();
            // Waits for a new dialog, not the one from the first check, which may still be the
            // latest.
            Dialog forced = Stage.awaitValue(() -> {
                Dialog d = updateDialog();
                return d != dialog ? d : null;
            }, 5000);
            assertNotNull(forced);
            // A back key release must leave the forced dialog open.
            forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(forced.isShowing());
            forced.findViewById(R.id.update_dialog_btn_update).performClick();
            installed(settings);
            // After the download the button reads "install now" and the dialog stays on screen.
            assertEquals("立即安装", text(forced, R.id.update_dialog_btn_update));
            assertTrue(forced.isShowing());
        } finally {
            version.addProperty("versionCode", code);
            version.addProperty("minVersionCode", 0);
        }
    }

    /**
     * Waits up to 15 s for a started activity of the APK MIME type, discarding any other starts.
     * It expects the file, named by the last path segment of the intent's data, in the public
     * Downloads folder.
     */
    private static File installed(Activity from) {
        Intent install = Stage.awaitValue(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType()) ? i : null;
        }, 15000);
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS),
                install.getData().getLastPathSegment());
        assertTrue(apk.getPath(), apk.isFile());
        return apk;
    }

    /**
     * Signs in, switches to the my tab and opens the settings screen from its icon.
     */
    private static SettingActivity openSettings() {
        MainActivity main = Stage.signIn();
        main.findViewById(R.id.act_main_tv_my).performClick();
        Stage.idle(1300);
        main.findViewById(R.id.frag_my_iv_setting).performClick();
        return open(main, SettingActivity.class);
    }

    /**
     * Logged out means all three: LoginActivity started, no stored login data and the calling
     * screen finishing.
     */
    private static void assertLoggedOut(Activity from) {
        assertTrue(Stage.await(() -> Stage.nextStarted(from, LoginActivity.class) != null, 10000));
        assertNull(SPUtil.getIMLoginData(from));
        assertTrue(from.isFinishing());
    }

    /**
     * Waits for the screen's start intent, then builds the activity from that intent through
     * setup, so it runs its full start lifecycle.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = Stage.awaitValue(() -> Stage.nextStarted(from, screen), 5000);
        assertNotNull(screen.getSimpleName(), next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Null unless the latest dialog is showing and has the update button, so the waits keep
     * polling past other dialogs.
     */
    private static Dialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.update_dialog_btn_update) != null ? d : null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Reads the custom toast layout's text view; with no toast this throws, so the caller checks
     * getLatestToast first.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout_tv_text)).getText().toString();
    }
}
