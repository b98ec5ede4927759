/*
 * Drives the QR scanner end to end. scanPicture draws a code, or a blank image, into a PNG, opens
 * CustomScannerActivity, presses its album button and answers the picker with the file's Uri. Each
 * test then waits for the screen that the decoded text leads to. The decoded result arrives some
 * time after the click, so awaitStarted and Stage.await poll with a time limit instead of checking
 * at once. Every test ends signed out, so the one test that signs in leaves no session behind.
 */
package com.yuntongxun.plugin.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrevo.common_im.service.InitIntentService;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.SCanLoginActivity;
import com.yuntongxun.plugin.common.view.webview.RongXinWebViewUI;
import com.yuntongxun.plugin.im.group.ConfirmJoinGroupActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A picture picked in the scanner is decoded, and its text opens a web page, a group, a PC login, or the text page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZXingTest {
    /**
     * Calls Stage.server() once before any test, so the later calls to Stage.server() in this
     * class reach a server that already exists.
     */
    @BeforeClass
    public static void startServer() {
        Stage.server();
    }

    /**
     * Only the PC login test signs in; signing out after every test keeps that session from
     * carrying into the next test.
     */
    @After
    public void signOut() {
        Stage.signOut();
    }

    /** The scanner's album button, a picture of `text` (a blank one for null) picked, decoded; returns the scanner. */
    private static CustomScannerActivity scanPicture(String text) throws Exception {
        Bitmap picture;
        // A null text gives a 240 by 240 all-white image, which holds no code, so decoding it must
        // fail.
        if (text == null) {
            picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.WHITE);
        } else {
            picture = ZXingQRUtil.encodeAsBitmap(text, 240, null);
        }
        // Every call writes the same cache file, so each test overwrites the picture from the one
        // before.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CustomScannerActivity scanner = Robolectric.buildActivity(CustomScannerActivity.class).setup().get();
        scanner.findViewById(R.id.turn_album).performClick();
        // The album click starts a picker; its intent is taken here so the result can be sent back
        // against that same request.
        Intent picker = shadowOf(scanner).getNextStartedActivity();
        // The picked file goes back as a file Uri under the "OUT_PUT" extra; decoding starts from
        // this result, not from the click.
        shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("OUT_PUT", Uri.fromFile(file)));
        return scanner;
    }

    private static Intent awaitStarted(Activity from, Class<?> screen) {
        // Polls Stage.nextStarted for an intent aimed at screen, with a 15000 limit, and yields
        // null when none comes; callers turn that null into a failed assertion.
        return Stage.awaitValue(() -> Stage.nextStarted(from, screen), 15000);
    }

    @Test
    public void pictureWithLinkOpensWebPage() throws Exception {
        CustomScannerActivity scanner = scanPicture("https://docs.example.org/a?b=1");
        Intent web = awaitStarted(scanner, RongXinWebViewUI.class);
        assertNotNull("no web page opened", web);
        assertEquals("https://docs.example.org/a?b=1", web.getStringExtra("com.yuntongxun.rongxin_rawUrl"));
        // the page's request for the location waits for the user's answer, for its origin and this time only
        RongXinWebViewUI page = Robolectric.buildActivity(RongXinWebViewUI.class, web).setup().get();
        List<String> answers = new ArrayList<>();
        // The callback records origin, allow and retain as one string, so the list shows both
        // whether the prompt was answered and how.
        shadowOf(page.mWebView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://docs.example.org",
                (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
        assertTrue(answers.isEmpty());
        // The dialog's negative button has to answer allow=false and retain=false for the origin
        // that asked.
        ReflectionHelpers.<View>getField(ShadowDialog.getLatestDialog(), "mNegativeView").performClick();
        assertEquals(Collections.singletonList("https://docs.example.org false false"), answers);
    }

    @Test
    public void plainTextShowsOnPromptPage() throws Exception {
        // Text that is neither a link nor a known JSON type, with non-ASCII characters in it, has
        // to reach the prompt page unchanged.
        CustomScannerActivity scanner = scanPicture("WIFI-ROOM-12 / 四楼");
        Intent prompt = awaitStarted(scanner, ZXingPromptActivity.class);
        assertNotNull("no prompt page", prompt);
        ZXingPromptActivity page = Robolectric.buildActivity(ZXingPromptActivity.class, prompt).setup().get();
        assertEquals("WIFI-ROOM-12 / 四楼", ((TextView) page.findViewById(R.id.zxing_result)).getText().toString());
    }

    @Test
    public void groupCodeOpensJoinConfirmation() throws Exception {
        // the app's one-time setup registers the group QR listener (MyApp -> InitIntentService)
        Application app = RuntimeEnvironment.getApplication();
        // The next started service is the init one; running handleIntent here does by hand the
        // work the app would do in the background.
        Intent init = shadowOf(app).getNextStartedService();
        assertNotNull(init);
        Robolectric.buildIntentService(InitIntentService.class, init).create().handleIntent();
        // The group JSON is Base64 encoded with NO_WRAP, so no line breaks end up inside the outer
        // JSON string.
        String data = new String(android.util.Base64.encode("{\"groupId\":\"g8001\"}".getBytes("UTF-8"),
                android.util.Base64.NO_WRAP), "UTF-8");
        String code = "{\"type\":\"joinGroup\",\"data\":\"" + data + "\"}";
        CustomScannerActivity scanner = scanPicture(code);
        Intent confirm = awaitStarted(scanner, ConfirmJoinGroupActivity.class);
        assertNotNull("no join confirmation", confirm);
        // The confirmation screen receives the whole scanned text, not just the group id.
        assertEquals(code, confirm.getStringExtra("result"));
    }

    @Test
    public void pcLoginCodeIsConfirmedOnTheAppsConfirmScreen() throws Exception {
        // The test signs in first because the scanned login code is confirmed for the signed-in
        // account.
        Stage.signIn();
        JsonObject pc = new JsonObject();
        pc.addProperty("uuid", "pc-7f3a");
        pc.addProperty("status", "0");
        pc.addProperty("created", System.currentTimeMillis());
        // Adds the PC's pending code row to the server's qrcodes table; the test keeps pc and
        // reads its fields later to see the server's updates.
        Stage.server().store().table("qrcodes").add(pc);
        scanPicture("{\"type\":\"rx-qrcode-login\",\"uuid\":\"pc-7f3a\",\"device\":\"PC\"}");
        // The status moving from "0" to "1" shows the scan was reported to the server before
        // anything is confirmed.
        assertTrue("the PC was not told", Stage.await(() -> "1".equals(pc.get("status").getAsString()), 15000));
        // the scanned code's broadcast opens the app's confirm screen, whose button signs the PC in
        Application app = RuntimeEnvironment.getApplication();
        // The confirm screen is started from the application, not from the scanner, so the app's
        // started intents are drained until one names SCanLoginActivity.
        Intent confirm = Stage.awaitValue(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && SCanLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        }, 5000);
        assertNotNull("no confirm screen", confirm);
        SCanLoginActivity login = Robolectric.buildActivity(SCanLoginActivity.class, confirm).setup().get();
        // Pressing login has to finish the screen, move the row to status "2" and record rx1001
        // under signedIn.
        login.findViewById(com.obrevo.rsperson.R.id.act_scan_login_btn_login).performClick();
        assertTrue(Stage.await(login::isFinishing, 10000));
        assertEquals("2", pc.get("status").getAsString());
        assertEquals("rx1001", pc.get("signedIn").getAsString());
    }

    @Test
    public void pictureWithoutCodeSaysSo() throws Exception {
        CustomScannerActivity scanner = scanPicture(null);
        // The expected toast text is read from resources, so the check follows the app's own
        // wording for a decode error.
        assertTrue(Stage.await(() -> getString(R.string.ytx_zxing_decode_error).equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertNull(Stage.nextStarted(scanner, ZXingPromptActivity.class));
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
