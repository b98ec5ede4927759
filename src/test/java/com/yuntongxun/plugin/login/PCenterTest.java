/*
 * Tests the login plug-in's personal-centre screens and gesture lock under Robolectric, reusing
 * LoginScreensTest's setup, sign-in and polling helpers. Tests that need a user first call
 * LoginScreensTest.pluginSignIn or RxContactsTest.signIn. They then drive screens through clicks,
 * menu items and hand-fed activity results, and check the outcome in the server store, the local
 * databases or ECPreferences. draw turns cell numbers into touch events on a LockPatternView, and
 * tests that change the shared version record restore it in a finally block.
 */
package com.yuntongxun.plugin.login;

import static com.yuntongxun.plugin.login.LoginScreensTest.await;
import static com.yuntongxun.plugin.login.LoginScreensTest.open;
import static com.yuntongxun.plugin.login.LoginScreensTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obrevo.common_im.service.InitIntentService;
import com.obrevo.rsperson.Stage;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;
import com.yuntongxun.plugin.common.view.SettingItem;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.login.dao.DBRXClientInfoTools;
import com.yuntongxun.plugin.login.passwordlock.CreateGesturePasswordActivity;
import com.yuntongxun.plugin.login.passwordlock.GuideGesturePasswordActivity;
import com.yuntongxun.plugin.login.passwordlock.PasswordLockActivity;
import com.yuntongxun.plugin.login.passwordlock.UnlockGesturePasswordActivity;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternUtils;
import com.yuntongxun.plugin.login.passwordlock.view.LockPatternView;
import com.yuntongxun.plugin.login.pcenter.LanguageActivity;
import com.yuntongxun.plugin.login.pcenter.PCenterFragment;
import com.yuntongxun.plugin.login.pcenter.SettingAboutUsActivity;
import com.yuntongxun.plugin.login.pcenter.SettingAccountInfoActivity;
import com.yuntongxun.plugin.login.pcenter.SettingCommonActivity;
import com.yuntongxun.plugin.login.pcenter.SettingFeedBackActivity;
import com.yuntongxun.plugin.login.pcenter.SettingFontSizeActivity;
import com.yuntongxun.plugin.login.pcenter.SettingModifyActivity;
import com.yuntongxun.plugin.login.pcenter.SettingRecommendFriendActivity;
import com.yuntongxun.plugin.login.pcenter.WhatsNewActivity;
import com.yuntongxun.plugin.login.updateapp.AppUpdaterUI;
import com.yuntongxun.plugin.login.updateapp.SystemConfigPrefs;
import com.yuntongxun.plugin.login.updateapp.UpdaterService;
import com.yuntongxun.plugin.rxcontacts.RxContactsTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import localserver.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The login plug-in's personal centre and gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class PCenterTest {

    @BeforeClass
    public static void startServer() {
        // Calls Stage.server() once before any test, as LoginScreensTest does, so each test reads
        // the same store.
        Stage.server();
    }

    @Before
    public void prepare() {
        // Shares the permission grant and the app's one-time setup with LoginScreensTest, run
        // again for every test.
        LoginScreensTest.prepare();
    }

    @Test
    public void gestureLockIsSetTwiceThenUnlocksOnlyWithTheRightPattern() {
        // Switching on the boot password goes through the unlock screen, then the guide, then the
        // create screen; each is opened from the intent the previous screen started.
        Activity lock = Robolectric.buildActivity(PasswordLockActivity.class).setup().get();
        ((SettingItem) lock.findViewById(R.id.boot_password)).getCheckedTextView().performClick();
        Activity unlock = open(lock, UnlockGesturePasswordActivity.class);
        Activity guide = open(unlock, GuideGesturePasswordActivity.class);
        guide.findViewById(R.id.gesturepwd_guide_btn).performClick();
        Activity create = open(guide, CreateGesturePasswordActivity.class);
        LockPatternView createView = create.findViewById(R.id.gesturepwd_create_lockview);
        // Cells 0, 1, 2, 5 are the top row and then the middle of the right column. The pattern is
        // drawn once to set it and once to confirm it, and the screen finishes and the lock turns
        // on only after the matching second draw.
        draw(createView, 0, 1, 2, 5);
        draw(createView, 0, 1, 2, 5);
        assertTrue(create.isFinishing());
        assertTrue(AppMgr.isOpenPasswordLock());

        Activity again = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
        LockPatternView view = again.findViewById(R.id.gesturepwd_unlock_lockview);
        // Cells 0, 3, 6, 7 run down the left column and then to the bottom middle, which is a
        // wrong pattern; the prompt must then show 4 attempts left.
        draw(view, 0, 3, 6, 7);
        assertEquals(again.getString(R.string.ytx_wrong_pattern_password, 4),
                ((TextView) again.findViewById(R.id.gesturepwd_unlock_text)).getText().toString());
        assertFalse(again.isFinishing());
        draw(view, 0, 1, 2, 5);
        assertTrue(again.isFinishing());
        // A correct unlock clears the locked flag that LockPatternUtils holds.
        assertFalse(LockPatternUtils.isLocked());

        // on a device with an enrolled fingerprint the fingerprint unlock is turned on
        Application app = RuntimeEnvironment.getApplication();
        // The device is given the fingerprint permission, the fingerprint feature, detected
        // hardware, an enrolled finger and a secure keyguard before the switch is tried.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        SettingItem fingerprint = Robolectric.buildActivity(PasswordLockActivity.class).setup().get()
                .findViewById(R.id.fingerprint_lock);
        fingerprint.getCheckedTextView().performClick();
        // The switch must show checked after the click, which means the screen accepted this
        // device setup.
        assertTrue(fingerprint.isChecked());

        // five wrong patterns lock the pattern out, and the fingerprint unlocks during the lockout
        ActivityController<UnlockGesturePasswordActivity> lockedOut = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup();
        // The view is kept from this controller so that its enabled state can be checked after the
        // lockout.
        view = lockedOut.get().findViewById(R.id.gesturepwd_unlock_lockview);
        // Five wrong patterns on one screen use up the five attempts counted above.
        for (int i = 0; i < 5; i++) {
            draw(view, 0, 3, 6, 7);
        }
        // The main-looper clock is moved three seconds forward so that the screen's delayed
        // lockout work runs before the view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(view.isEnabled());
        // The shadow reports success to the pending authentication, and that alone must finish the
        // screen while the pattern view is still disabled.
        fingerprints.authenticationSucceeds();
        assertTrue(lockedOut.get().isFinishing());
        // The locked-out screen is taken through the rest of its lifecycle before the next unlock
        // screen is built.
        lockedOut.pause().stop().destroy();

        // the next unlock takes the right pattern at once
        Activity next = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup().get();
        // Two seconds of looper time pass before the draw; the new screen must accept the right
        // pattern at once, so the lockout has not carried over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        draw(next.findViewById(R.id.gesturepwd_unlock_lockview), 0, 1, 2, 5);
        assertTrue(next.isFinishing());
    }

    @Test
    public void gestureLockIsShownWhenTheAppComesBackOnlyWithTheLockOn() {
        // the app to the background and back with the lock off: no lock
        Robolectric.buildActivity(SettingAboutUsActivity.class).setup().pause().stop();
        // A second screen is built after the first one stopped, as when the app returns from the
        // background; with the lock off it must start nothing.
        ActivityController<SettingAboutUsActivity> back = Robolectric.buildActivity(SettingAboutUsActivity.class).setup();
        assertEquals(null, shadowOf(back.get()).getNextStartedActivity());

        // the lock on, as CreateGesturePasswordActivity leaves it
        AppMgr.savePreference(ECPreferenceSettings.APP_PASSWORD_LOCK, true);
        // back goes to the background with the lock on, so the next screen built has to start the
        // unlock screen.
        back.pause().stop();
        ActivityController<SettingAboutUsActivity> front = Robolectric.buildActivity(SettingAboutUsActivity.class).setup();
        Activity again = front.get();
        assertEquals(UnlockGesturePasswordActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // once unlocked, turning the device recreates the screen without locking the app again
        LockPatternUtils.setLocked(false);
        // A copy of the current configuration set to landscape; configurationChange recreates the
        // activity through its controller.
        Configuration turned = new Configuration(again.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        front.configurationChange(turned);
        // The recreation must neither set the locked flag again nor start the unlock screen.
        assertFalse(LockPatternUtils.isLocked());
        assertEquals(null, shadowOf(front.get()).getNextStartedActivity());
    }

    @Test
    public void signatureAndAvatarAreSavedOnTheServer() throws Exception {
        LoginScreensTest.pluginSignIn();
        Activity info = Robolectric.buildActivity(SettingAccountInfoActivity.class).setup().get();
        info.findViewById(R.id.signature).performClick();
        // The request is taken as started-for-result so the answer can be sent back to info with
        // the same intent.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity modify = Robolectric.buildActivity(SettingModifyActivity.class, edit).setup().get();
        type(modify, R.id.modify_text, "新的签名");
        // Menu item 0 saves the text; the edit screen must then be finishing and hold its result.
        shadowOf(modify).clickMenuItem(0);
        assertTrue(modify.isFinishing());
        // Robolectric does not pass results between activities built separately, so the edit
        // screen's result code and intent are handed to the account screen by hand.
        shadowOf(info).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        await(() -> info.getString(R.string.tip_update_success).equals(ShadowToast.getTextOfLatestToast()));
        // The new signature has to be on the server and in the local client table as well.
        assertEquals("新的签名", Stage.server().store().user("rx1001").get("signature").getAsString());
        assertEquals("新的签名", DBRXClientInfoTools.getInstance().queryClientInfo("rx1001").getSignature());

        // the avatar: a picture picked in the album, then the crop screen's answer
        File face = new File(info.getCacheDir(), "face.png");
        // An 8 by 8 solid-colour PNG gives the crop flow a real picture that can be decoded.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(face)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.findViewById(R.id.avatarLayout).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // The album's answer carries the file's Uri in the OUT_PUT extra, and the account screen
        // then asks for the crop screen.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("OUT_PUT", Uri.fromFile(face)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.yuntongxun.plugin.gallery.ui.ClipImageActivity", crop.getComponent().getClassName());
        // The crop screen's answer gives the file path in the data extra, which starts the upload.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face.getPath()));
        // The upload is asynchronous, so the test polls until the server's photo name starts with
        // avatar_rx1001_.
        await(() -> Store.text(Stage.server().store().user("rx1001"), "photo").startsWith("avatar_rx1001_"));
        String photo = Store.text(Stage.server().store().user("rx1001"), "photo");
        // String.valueOf turns a null photo URL into the text null while waiting, so the check
        // returns false instead of throwing; the local URL must end with the server's name.
        await(() -> String.valueOf(DBRXClientInfoTools.getInstance().queryClientInfo("rx1001").getPhotourl()).endsWith("/" + photo));
    }

    @Test
    public void feedbackWithAPictureReachesTheServerAndEmptyIsRefused() throws Exception {
        LoginScreensTest.pluginSignIn();
        Activity feedback = Robolectric.buildActivity(SettingFeedBackActivity.class).setup().get();
        // Sending with no text must be refused with the empty-feedback toast.
        shadowOf(feedback).clickMenuItem(0);
        assertEquals(feedback.getString(R.string.tip_empty_feedback), ShadowToast.getTextOfLatestToast());

        // a picture from the album: the grid's add cell -> "select from album" -> the picker's answer
        File picture = new File(feedback.getCacheDir(), "shot.jpg");
        // The file holds plain text bytes, not an image; only its bytes are compared with what the
        // server stores.
        Files.write(picture.toPath(), "feedback picture".getBytes(StandardCharsets.UTF_8));
        ((GridView) feedback.findViewById(R.id.imageGridView)).performItemClick(null, 0, 0);
        // The dialog opened by the grid's add cell is answered with its second item.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // MEDIA_TYPE 1 and the file Uri in OUT_PUT form the picker's answer.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("MEDIA_TYPE", 1).putExtra("OUT_PUT", Uri.fromFile(picture)));

        // at the limit of 150 with an emoji at the end, what is typed past it is taken back, wherever the cursor is
        EditText content = feedback.findViewById(R.id.feedBack_content);
        // 74 copies of a two-character string give 148 chars, and the escaped surrogate pair adds
        // 2 more, so the text is exactly at the 150 limit.
        String full = String.join("", Collections.nCopies(74, "反馈")) + "\uD83D\uDE00";
        content.setText(full);
        content.setSelection(10);
        content.getText().insert(10, "好");
        // A character inserted at index 10, in the middle, must be taken back and leave the text
        // unchanged.
        assertEquals(full, content.getText().toString());
        content.setSelection(full.length());
        content.getText().insert(full.length(), "好的");
        // Two characters appended after the surrogate pair must also be removed without splitting
        // the pair.
        assertEquals(full, content.getText().toString());

        type(feedback, R.id.feedBack_content, "登录页很好用");
        shadowOf(feedback).clickMenuItem(0);
        await(feedback::isFinishing);
        // The last row of the feedbacks table is taken as the one this test sent.
        List<JsonObject> rows = Stage.server().store().table("feedbacks");
        JsonObject row = rows.get(rows.size() - 1);
        assertEquals("登录页很好用", row.get("feedback").getAsString());
        String url = row.get("image").getAsString();
        // The stored file is looked up by the last path segment of the image URL, and its bytes
        // must equal the picked file's.
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Stage.server().store().file(url.substring(url.lastIndexOf('/') + 1)).data);
    }

    @Test
    public void aboutUsFindsTheNewVersionAndTheServiceDownloadsIt() throws Exception {
        JsonObject version = Stage.server().store().object("version");
        String current = version.get("versionName").getAsString();
        // The shared record is changed while holding the store's monitor, here and when it is
        // restored, so the write does not interleave with other code that synchronises on the
        // store.
        synchronized (Stage.server().store()) {
            // The version name is set high enough that the app sees an update; the finally block
            // restores the old value.
            version.addProperty("versionName", "9.0.0");
        }
        try {
            LoginScreensTest.pluginSignIn();
            Activity about = Robolectric.buildActivity(SettingAboutUsActivity.class).setup().get();
            about.findViewById(R.id.version_update).performClick();
            // The updater screen starts only after the version reply arrives, so it is awaited on
            // the application's queue.
            Intent tips = LoginScreensTest.awaitStarted();
            assertEquals(AppUpdaterUI.class.getName(), tips.getComponent().getClassName());
            assertEquals("9.0.0", tips.getStringExtra("com.egfbank.imhengxin_UPDATER_VER"));
            // The check must also have saved the VERSION_UPDATE flag to the system preferences.
            assertTrue(SystemConfigPrefs.getSystemConfigPrefs().getBoolean(SystemConfigPrefs.VERSION_UPDATE, false));

            Activity ui = Robolectric.buildActivity(AppUpdaterUI.class, tips).setup().get();
            // the user has let the app install packages
            shadowOf(ui.getPackageManager()).setCanRequestPackageInstalls(true);
            ui.findViewById(R.id.ytx_positive_btn).performClick();
            // The positive button starts UpdaterService instead of downloading on the screen
            // itself.
            Intent start = shadowOf(ui).getNextStartedService();
            assertEquals(UpdaterService.class.getName(), start.getComponent().getClassName());
            // The service is created and sent one start command with flags 0 and start id 1, as a
            // real start would do.
            Robolectric.buildService(UpdaterService.class, start).create().startCommand(0, 1);

            String url = tips.getStringExtra("com.egfbank.imhengxin_UPDATER_URI");
            // The package is expected in APPS_ROOT_DIR under the last segment of the download URL.
            File apk = new File(FileAccessor.APPS_ROOT_DIR, url.substring(url.lastIndexOf('/') + 1));
            Intent install = LoginScreensTest.awaitStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded bytes must match the server's file of the same name.
            assertArrayEquals(Stage.server().store().file(apk.getName()).data, Files.readAllBytes(apk.toPath()));

            // the update screen again while the first one is still finishing: the package there is installed
            // without a second download
            Activity again = Robolectric.buildActivity(AppUpdaterUI.class, tips).setup().get();
            // The second update screen opens normally even though the first one is still
            // finishing.
            assertFalse(again.isFinishing());
            again.findViewById(R.id.ytx_positive_btn).performClick();
            // No service is started this time, and an install intent follows, so the file already
            // on disk is used.
            assertEquals(null, shadowOf(again).getNextStartedService());
            assertEquals(Intent.ACTION_VIEW, LoginScreensTest.awaitStarted().getAction());
        } finally {
            synchronized (Stage.server().store()) {
                // Puts the original version name back so that later tests see the server
                // unchanged.
                version.addProperty("versionName", current);
            }
        }
    }

    @Test
    public void largerFontIsKeptAndTheAppRestartsAtHome() {
        Activity font = Robolectric.buildActivity(SettingFontSizeActivity.class).setup().get();
        // The preference is read with a default of 1.0, so a size never saved counts as 1.0.
        float before = ECPreferences.getSharedPreferences().getFloat(ECPreferenceSettings.APP_FONT_SIZE.getId(), 1.0f);
        font.findViewById(R.id.larger).performClick();
        // The test finishes the screen itself; the larger size must already be saved, and the
        // restart is then read from the application's queue.
        font.finish();
        assertTrue(ECPreferences.getSharedPreferences().getFloat(ECPreferenceSettings.APP_FONT_SIZE.getId(), 1.0f) > before);
        LoginScreensTest.assertHome(font);
    }

    @Test
    public void commonSettingsSaveRefreshContactsClearChatsAndLogOut() {
        // signed in, with the directory receiver the manifest declares; the start's setup that prepare() ran is
        // queued again, as signIn starts the process anew
        InitIntentService.start(RuntimeEnvironment.getApplication());
        RxContactsTest.signIn();
        Activity common = Robolectric.buildActivity(SettingCommonActivity.class).setup().get();
        // The current vibrate setting is read with default true, so the click below must store the
        // opposite value.
        boolean shake = ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE.getId(), true);
        ((SettingItem) common.findViewById(R.id.vibrate)).getCheckedTextView().performClick();
        assertEquals(!shake, ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE.getId(), true));

        common.findViewById(R.id.updatecontact).performClick();
        // Refreshing the enterprise directory replies asynchronously, so the success toast is
        // awaited.
        await(() -> common.getString(R.string.tip_update_enterprise_address_book_success).equals(ShadowToast.getTextOfLatestToast()));

        // A text message from rx1002 is written straight into the message table so that clearing
        // has something to delete.
        ECMessage chat = ECMessage.createECMessage(ECMessage.Type.TXT);
        chat.setMsgId("m-clear-1");
        chat.setFrom("rx1002");
        chat.setTo("rx1001");
        chat.setSessionId("rx1002");
        chat.setBody(new ECTextMessageBody("在吗"));
        DBECMessageTools.getInstance().insert(RXMessage.copyForm(chat));
        assertFalse(DBECMessageTools.getInstance().query().isEmpty());
        // The monitor flag is set true so the clear can be seen to reset it.
        ECPreferences.getSharedPreferencesEditor().putBoolean(ECPreferenceSettings.SETTINGS_IS_SHOW_MONITOR.getId(), true).commit();
        common.findViewById(R.id.clear).performClick();
        // The confirm view of the clear dialog is the private field mPositiveView, reached by
        // reflection and clicked.
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mPositiveView").performClick();
        await(() -> common.getString(R.string.clear_msg_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_IS_SHOW_MONITOR.getId(), true));
        assertTrue(DBECMessageTools.getInstance().query().isEmpty());

        common.findViewById(R.id.logout_button).performClick();
        // The logout menu's menu_logout entry confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_logout).performClick();
        await(common::isFinishing);
        LoginScreensTest.assertHome(common);
        // Read with default true, a false value means the logout wrote the active flag as false.
        assertFalse(ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getId(), true));
        // No plug-in user remains after the logout.
        assertEquals(null, AppMgr.getPluginUser());
    }

    @Test
    public void welcomePagesOpenFromAboutUsAndMarkTheFirstUseSeen() {
        Activity about = Robolectric.buildActivity(SettingAboutUsActivity.class).setup().get();
        about.findViewById(R.id.welcome_page).performClick();
        Activity pages = open(about, WhatsNewActivity.class);
        // Opening the pages already marks the first use as seen; the read defaults to true, so
        // false proves the value was written.
        assertFalse(ECPreferences.getSharedPreferences().getBoolean(ECPreferenceSettings.SETTINGS_FIRST_USE.getId(), true));
        pages.findViewById(R.id.ytx_whats_skip_id).performClick();
        // The skip button finishes the pages.
        assertTrue(pages.isFinishing());
    }

    @Test
    public void recommendFriendShowsTheDownloadLinkAsQrCode() throws Exception {
        Activity recommend = Robolectric.buildActivity(SettingRecommendFriendActivity.class).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) recommend.findViewById(R.id.erweima)).getDrawable()).getBitmap();
        // The expected matrix encodes the server URL plus /rx/app.apk at 500 by 500, so the
        // screen's bitmap must be the same size.
        BitMatrix link = new QRCodeWriter().encode(Stage.server().url() + "/rx/app.apk", BarcodeFormat.QR_CODE, 500, 500);
        assertEquals(link.getWidth(), qr.getWidth());
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // the modules outside the logo in the middle
                if (Math.abs(x - qr.getWidth() / 2) >= 40 || Math.abs(y - qr.getHeight() / 2) >= 40) {
                    // A set matrix bit must be an opaque black pixel (0xFF000000) and a clear bit
                    // any other colour; the x,y label names the pixel that differs.
                    assertEquals(x + "," + y, link.get(x, y), qr.getPixel(x, y) == 0xFF000000);
                }
            }
        }
    }

    @Test
    public void chosenLanguageIsSavedAndTheAppRestartsAtHome() {
        Activity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = language.findViewById(R.id.recyclerView);
        // The second row of the list is chosen, and the test expects it to be English.
        list.getChildAt(1).performClick();
        shadowOf(language).clickMenuItem(0);
        // The looper is moved one second forward before home is checked, so work posted with a
        // delay of up to that length runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginScreensTest.assertHome(language);
        // The saved language is read back through LanguageSettingUtil and must be Locale.ENGLISH.
        assertEquals(Locale.ENGLISH, LanguageSettingUtil.getLocalLanguage(language));
    }

    @Test
    public void personalCentreShowsTheUserAndOpensItsEntries() {
        LoginScreensTest.pluginSignIn();
        // the tab's host: the fragment in an activity of the app, as the launcher's tabs hold it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PCenterFragment centre = new PCenterFragment();
        // commitNow adds the fragment synchronously, so its view exists before it is idled and
        // read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        // Drains the looper so the fragment shows the signed-in user's details before the name is
        // read.
        LoginScreensTest.idle();
        // The name must be that of the user pluginSignIn signed in.
        assertEquals("张伟", ((TextView) centre.getView().findViewById(R.id.ytx_name_tv)).getText().toString());
        centre.getView().findViewById(R.id.password_lock).performClick();
        assertEquals(PasswordLockActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Draws the pattern through the cells (numbered 0-8 row by row) with the finger. */
    private static void draw(LockPatternView view, int... cells) {
        // The cell size is a third of the smaller padded side, which fits a square 3 by 3 grid.
        float size = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        // Before layout the view measures zero, and every touch would land at the padding corner,
        // so the draw fails here instead.
        assertTrue("pattern view not laid out", size > 0);
        // One timestamp serves every event, so the gesture does not depend on the real elapsed
        // time.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell n is in column n % 3 and row n / 3, and 0.5 aims at the centre. For example,
            // cell 5 is column 2, row 1, so x = left + 2.5 * size and y = top + 1.5 * size.
            float x = view.getPaddingLeft() + size * (cells[i] % 3 + 0.5f);
            float y = view.getPaddingTop() + size * (cells[i] / 3 + 0.5f);
            // The first cell presses the finger down and each later cell moves it.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                // The finger lifts at the last cell, which ends the pattern.
                view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs the work the view posted for the finished pattern, such as the screen's response to
        // it.
        LoginScreensTest.idle();
    }
}
