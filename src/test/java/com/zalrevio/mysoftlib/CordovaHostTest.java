/*
 * Opens the web-app host the way an app screen does, then calls its plug-ins by service name and
 * checks the replies they send. call looks a plug-in up in the host's PluginManager and runs
 * execute with a Replies object. Replies keeps every PluginResult, including ones added later from
 * other threads, so tests wait on reply codes with Stage.await. A multipart reply carries a
 * numeric code in its first part, read by Replies.code, and an error reply carries a JSON errCode,
 * read by errCode. openHost runs before every test, and the hot update test calls it again to act
 * as the next opening of the app.
 */
package com.zalrevio.mysoftlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrevo.rsperson.Stage;
import com.zalrevio.library_doc_preview.DocPreviewActivity;
import com.videogo.openapi.EZConstants;
import com.zalrevio.libyingshi.PlayerActivity;
import com.zalrevio.libyingshi.player.YunTaiControllerView;
import com.zalrevio.plugin.HotUpdatePlugin;
import com.zalrevio.plugin.signpad.SignPadView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The web-app host and its plug-ins, each action as the page calls it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CordovaHostTest {
    /**
     * The MysoftCaller built by openHost for the current test; it is replaced each time openHost
     * runs.
     */
    private MysoftCaller host;
    /**
     * The host's CordovaWebView, read from the appView field; call finds plug-ins through its
     * PluginManager.
     */
    private CordovaWebView web;

    @BeforeClass
    public static void startServer() {
        // Calls Stage.server() once before any test, so the server URL used for storage, downloads
        // and tokens is ready.
        Stage.server();
    }

    /** The host as an app screen opens it (MysoftCaller.start with the signature parameters). */
    @Before
    public void openHost() throws Exception {
        // Storage and phone-state permissions are granted up front, so no plug-in stops to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // MysoftCaller.start is given a plain activity, an app id and the signature parameters;
        // the intent it starts is then built into the real host.
        MysoftCaller.start(from, "com_zalrevio_engineertool", new JSONObject().put("ticket", "t-1"));
        Intent open = shadowOf(from).getNextStartedActivity();
        host = Robolectric.buildActivity(MysoftCaller.class, open).setup().get();
        // appView is read by reflection on CordovaActivity because it is not public.
        web = (CordovaWebView) field(CordovaActivity.class, "appView").get(host);
        // Gives the page load and the plug-in setup time to run before the test acts.
        Stage.idle(100);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on owner itself, which is why callers pass
        // the class that declares the field rather than the runtime class.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The replies of one call, as a CallbackContext gets them. */
    private static final class Replies extends CallbackContext {
        /**
         * Plug-ins may reply from worker threads while the test thread polls, so the list is
         * synchronized and each loop over it below locks it.
         */
        final List<PluginResult> list = Collections.synchronizedList(new ArrayList<>());

        Replies() {
            // The callback id is fixed and no web view is given, so replies reach the test only
            // through the sendPluginResult override.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            list.add(result);
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder();
            synchronized (list) {
                for (PluginResult r : list) {
                    // Writes one line per reply, with a multipart reply's parts joined by spaces
                    // and otherwise its single message; parts "3" and "ok" give "3 ok ", and a
                    // plain "done" gives "done".
                    int parts = r.getMessageType() == PluginResult.MESSAGE_TYPE_MULTIPART ? r.getMultipartMessagesSize() : 0;
                    for (int i = 0; i < parts; i++) {
                        b.append(r.getMultipartMessage(i).getMessage()).append(' ');
                    }
                    b.append(parts == 0 ? r.getMessage() : "").append('\n');
                }
            }
            return b.toString();
        }

        PluginResult last() {
            // Returns null while no reply has come yet, which callers that poll on last() must
            // allow for.
            return list.isEmpty() ? null : list.get(list.size() - 1);
        }

        /** The reply code of a (code, args...) reply, else -1. */
        static int code(PluginResult r) {
            // Reads the first part of a multipart reply as the code, so parts "2" and "close" give
            // 2; any other reply gives -1, and a non-numeric first part throws
            // NumberFormatException.
            return r.getMessageType() == PluginResult.MESSAGE_TYPE_MULTIPART
                    ? Integer.parseInt(r.getMultipartMessage(0).getMessage()) : -1;
        }

        boolean hasCode(int code) {
            // Locked for the same reason as toString: a worker thread can add a reply during the
            // scan.
            synchronized (list) {
                for (PluginResult r : list) {
                    if (code(r) == code) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** Calls the plug-in declared under `service` in config.xml. */
    private Replies call(String service, String action, Object... args) throws Exception {
        // service is the name a plug-in is declared under in the host's config, not a Java class
        // name.
        CordovaPlugin plugin = web.getPluginManager().getPlugin(service);
        assertNotNull(service + " not declared", plugin);
        Replies replies = new Replies();
        // The varargs become the JSON argument array in order, so call("MMKV", "setValue", "",
        // "site", "B-12") passes ["","site","B-12"]. Synchronous replies are already in replies
        // when this returns; asynchronous ones keep arriving afterwards.
        plugin.execute(action, new JSONArray(java.util.Arrays.asList(args)), replies);
        return replies;
    }

    private static String errCode(PluginResult r) throws Exception {
        // The errCode is returned as text so it can be compared with string literals.
        return String.valueOf(new JSONObject(r.getMessage()).getInt("errCode"));
    }

    @Test
    public void pageCallReachesPluginAndReplyReturns() throws Exception {
        assertTrue(shadowOf(((android.webkit.WebView) web.getView())).getLastLoadedUrl()
                .contains("appId=com_zalrevio_engineertool"));
        // what cordova.exec(ok, err, "MMKV", action, args) hands the bridge; replies queue up for the page
        NativeToJsMessageQueue toJs = (NativeToJsMessageQueue) field(CordovaWebViewImpl.class, "nativeToJsMessageQueue").get(web);
        // Sets the queue's bridge mode so that popAndEncode below can collect the queued replies
        // as one string.
        toJs.setBridgeMode(0);
        // Callback ids MMKV1 to MMKV3 run in order: open the store, write site, then read it back.
        web.getPluginManager().exec("MMKV", "mmkvWithID", "MMKV1", "[\"\"]");
        web.getPluginManager().exec("MMKV", "setValue", "MMKV2", "[\"\",\"site\",\"B-12\"]");
        web.getPluginManager().exec("MMKV", "getValueForKey", "MMKV3", "[\"\",\"site\"]");
        String replies = toJs.popAndEncode(false);
        // The encoded queue holds the third call's id followed by the value; in Cordova's encoding
        // a leading s marks a string message.
        assertTrue(replies, replies.contains("MMKV3 sB-12"));

        Replies all = call("MMKV", "enumerateAll", "");
        assertEquals("B-12", new JSONObject(all.last().getMessage()).getString("site"));
        call("MMKV", "removeValueForKey", "", "site");
        // After the remove, enumerateAll replies with an empty JSON object.
        assertEquals(0, new JSONObject(call("MMKV", "enumerateAll", "").last().getMessage()).length());
        Replies empty = call("MMKV", "setValue", "", "", "v");
        // An empty key is refused with errCode 1001.
        assertEquals("1001", errCode(empty.last()));
    }

    @Test
    public void externalStoreKeepsValuesInItsFile() throws Exception {
        // The external store needs mounted storage, so the storage state is set before any call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        call("MMKVExternal", "setValue", "engineer", "token", "abc");
        assertEquals("abc", call("MMKVExternal", "getValueForKey", "engineer", "token").last().getStrMessage());
        call("MMKVExternal", "removeValueForKey", "engineer", "token");
        // A removed key reads back as a null string message, not as an error.
        assertEquals(null, call("MMKVExternal", "getValueForKey", "engineer", "token").last().getStrMessage());
        // A store id that climbs out of its directory with ../ is refused with errCode 1001.
        assertEquals("1001", errCode(call("MMKVExternal", "setValue", "x/../../../etc", "k", "v").last()));
    }

    private JSONObject object(String bucket, String key, File local) throws Exception {
        // Each object points both its endpoint and its token URL at the server, with the token URL
        // under /sts/token.
        String server = Stage.server().url();
        return new JSONObject().put("endPoint", server).put("federationAuthUrl", server + "/sts/token")
                .put("bucket", bucket).put("objectKey", key).put("objectLocalPath", local.getAbsolutePath());
    }

    /** put then get of one object (AliOSS: a resumable multipart upload and a ranged download). */
    private void upDown(String service, String bucket, boolean batch) throws Exception {
        // Upload and download files are named after the service, so the two storage tests never
        // share files.
        File up = new File(host.getFilesDir(), service + "-up.txt");
        Files.write(up.toPath(), "site report B-12\n".getBytes(StandardCharsets.UTF_8));
        Replies put = call(service, batch ? "putObjects" : "putObject", args(bucket, up, batch));
        // The wait ends on code 3 or code 4; code 4 is the failure, and a good upload must also
        // have sent codes 1 and 2.
        assertTrue(service + " put", Stage.await(() -> put.hasCode(3) || put.hasCode(4), 20000));
        assertFalse(service + " put error: " + put, put.hasCode(4));
        assertTrue(put.hasCode(1));
        assertTrue(put.hasCode(2));
        File down = new File(host.getFilesDir(), service + "-down.txt");
        Replies get = call(service, batch ? "getObjects" : "getObject", args(bucket, down, batch));
        assertTrue(service + " get", Stage.await(() -> get.hasCode(3) || get.hasCode(4), 20000));
        assertFalse(service + " get error: " + get, get.hasCode(4));
        // Reading the downloaded file back shows the get wrote the uploaded bytes, not just that
        // it reported success.
        assertEquals("site report B-12\n", new String(Files.readAllBytes(down.toPath()), StandardCharsets.UTF_8));
        // an unknown bucket ends in the item error
        Replies wrong = call(service, batch ? "getObjects" : "getObject", args("no-such-bucket", down, batch));
        assertTrue(service + " wrong", Stage.await(() -> wrong.hasCode(4), 20000));
    }

    private Object args(String bucket, File local, boolean batch) throws Exception {
        JSONObject one = object(bucket, "reports/b12.txt", local);
        // In batch form the endpoint and token URL move to the top level and the object becomes
        // the only item of data; otherwise the object itself is the argument.
        return batch ? new JSONObject().put("endPoint", one.get("endPoint"))
                .put("federationAuthUrl", one.get("federationAuthUrl")).put("data", new JSONArray().put(one)) : one;
    }

    @Test
    public void aliOssUploadsAndDownloads() throws Exception {
        upDown("AliOSS", "rsperson-oss", false);
    }

    @Test
    public void minioPutsAndGets() throws Exception {
        upDown("MMinIO", "rsperson-s3", false);
    }

    @Test
    public void hotUpdateSwitchesToDownloadedBundle() throws Exception {
        // A non-HTTP URL is refused at once with ERROR status.
        Replies bad = call("HotUpdate", "downloadWebContent", "ftp://x/web.zip");
        assertEquals(PluginResult.Status.ERROR.ordinal(), bad.last().getStatus());
        Replies r = call("HotUpdate", "downloadWebContent", Stage.server().url() + "/files/web-1.0.1.zip");
        // a second tap while the bundle downloads is refused, and the first call still hears its progress and end
        Replies busy = call("HotUpdate", "downloadWebContent", Stage.server().url() + "/files/web-1.0.1.zip");
        // The second call is refused on its own Replies, leaving r to keep the first download's
        // replies.
        assertEquals(PluginResult.Status.ERROR.ordinal(), busy.last().getStatus());
        // The wait also ends on an ERROR reply, so a failed download stops early and the next
        // assertion prints every reply through toString.
        assertTrue(Stage.await(() -> r.hasCode(2) || (r.last() != null && r.last().getStatus() == PluginResult.Status.ERROR.ordinal()), 20000));
        assertTrue(r.toString(), r.hasCode(2));
        // The unpacked bundle is in the directory getWebDir gives for this host, and its
        // index.html carries the version text.
        File index = new File(HotUpdatePlugin.getWebDir(host), "index.html");
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("web 1.0.1"));
        // the next opening of the app shows the downloaded page
        openHost();
        assertTrue(shadowOf(((android.webkit.WebView) web.getView())).getLastLoadedUrl()
                .startsWith("file://" + index.getAbsolutePath()));
    }

    @Test
    public void docPreviewOpensLocalDocument() throws Exception {
        // A name with no file under the files directory gives code 3.
        assertEquals(3, Replies.code(call("DocPreview", "open", "missing.pdf").last()));
        File doc = new File(host.getFilesDir(), "manual.pdf");
        Files.write(doc.toPath(), "%PDF-1.4\n".getBytes(StandardCharsets.UTF_8));
        Replies r = call("DocPreview", "open", "manual.pdf", new JSONObject().put("title", "Manual"));
        // A local file gives code 1 and opens DocPreviewActivity for a result.
        assertEquals(1, Replies.code(r.last()));
        Intent preview = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(DocPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // a PDF on the web, which the preview's WebView cannot show, goes to another app
        String url = Stage.server().url() + "/files/manual.pdf";
        Replies web = call("DocPreview", "open", url);
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        // Built with the remote URL, the preview screen finishes at once; its result is then
        // handed back to the host by hand, as Android would.
        DocPreviewActivity screen = Robolectric.buildActivity(DocPreviewActivity.class, opened.intent).setup().get();
        assertTrue(screen.isFinishing());
        shadowOf(host).callOnActivityResult(opened.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // That result makes code 2 the open call's final reply.
        assertEquals(2, Replies.code(web.last()));
        Intent chooser;
        // Other started activities may come before the chooser, so intents are drained until the
        // first ACTION_CHOOSER.
        do {
            chooser = shadowOf(host).getNextStartedActivity();
        } while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        assertNotNull(chooser);
        // The chooser wraps a view intent carrying the URL and the PDF type, so another app can
        // open it.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, String.valueOf(view.getData()));
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void cameraMonitorPlaysTalksAndTurns() throws Exception {
        // An appKey alone is not enough to open the monitor: the call is refused with errCode
        // 1001.
        assertEquals("1001", errCode(call("YingshiMontior", "openVideoMonitor", new JSONObject().put("appKey", "k")).last()));
        JSONObject params = new JSONObject().put("accessToken", "at").put("appKey", "ak")
                .put("deviceSerial", "D0001").put("cameraNo", 1).put("enablePtz", true);
        Replies r = call("YingshiMontior", "openVideoMonitor", params);
        // Code 1 answers the open, and the player is started for a result so that its close can
        // answer the same call later.
        assertEquals(1, Replies.code(r.last()));
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        Intent player = opened.intent;
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        ActivityController<PlayerActivity> playing = Robolectric.buildActivity(PlayerActivity.class, player).setup();
        PlayerActivity screen = playing.get();
        TextView status = screen.findViewById(com.zalrevio.libyingshi.R.id.ys_status);
        // An empty status text is taken to mean the live view is running.
        assertTrue("live view", Stage.await(() -> status.getText().length() == 0, 5000));
        // push-to-talk once the microphone is granted; the joystick turns the camera
        screen.findViewById(com.zalrevio.libyingshi.R.id.ys_btn_talk).performClick();
        // The talk press asks for the microphone; the grant is delivered by hand with request code
        // 1.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        YunTaiControllerView joystick = screen.findViewById(com.zalrevio.libyingshi.R.id.ys_yuntai_view);
        joystick.execCommand(EZConstants.EZPTZAction.EZPTZActionSTART, EZConstants.EZPTZCommand.EZPTZCommandLeft);
        assertTrue(Stage.await(() -> camera().contains("D0001/1 PTZ EZPTZCommandLeft EZPTZActionSTART"), 5000));
        // The camera log keeps calls in order: real play first, then talk, with the left turn
        // after them.
        assertEquals(Arrays.asList("D0001/1 RealPlay", "D0001/1 Talk"), camera().subList(0, 2));
        // the page turns the camera's PTZ off while the player is open; the close still answers the open call
        Replies ptz = call("YingshiMontior", "controlPtz", false, "no PTZ here");
        // controlPtz sends no reply of its own; the host starts an intent instead, which is passed
        // to the open player through newIntent.
        playing.newIntent(shadowOf(host).getNextStartedActivity());
        screen.findViewById(com.zalrevio.libyingshi.R.id.ys_btn_close).performClick();
        // The close sets the player's result, and handing it to the host gives the open call code
        // 2 with "close" as its second part.
        shadowOf(host).callOnActivityResult(opened.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(2, Replies.code(r.last()));
        assertEquals("close", r.last().getMultipartMessage(1).getStrMessage());
        assertTrue(ptz.list.isEmpty());
    }

    @Test
    public void cameraPadTurnsAgainAfterItsViewComesBack() throws Exception {
        call("YingshiMontior", "openVideoMonitor", new JSONObject().put("accessToken", "at").put("appKey", "ak")
                .put("deviceSerial", "D0001").put("cameraNo", 1).put("enablePtz", true));
        Intent player = shadowOf(host).getNextStartedActivityForResult().intent;
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
        YunTaiControllerView joystick = screen.findViewById(com.zalrevio.libyingshi.R.id.ys_yuntai_view);
        joystick.execCommand(EZConstants.EZPTZAction.EZPTZActionSTART, EZConstants.EZPTZCommand.EZPTZCommandLeft);
        // The pad runs its commands on a Thread kept in mCommandHandler; the test reads it so it
        // can watch it end.
        Thread worker = ReflectionHelpers.getField(joystick, "mCommandHandler");
        ViewGroup parent = (ViewGroup) joystick.getParent();
        int at = parent.indexOfChild(joystick);
        // Detaching the view has to stop that worker within the join's 5000 limit.
        parent.removeView(joystick);
        worker.join(5000);
        assertFalse("the detached pad's worker ends", worker.isAlive());
        // Re-adding the pad at its old index restores the layout; the later STOP appearing in the
        // log shows commands run again.
        parent.addView(joystick, at);
        joystick.execCommand(EZConstants.EZPTZAction.EZPTZActionSTART, EZConstants.EZPTZCommand.EZPTZCommandUp);
        joystick.execCommand(EZConstants.EZPTZAction.EZPTZActionSTOP, EZConstants.EZPTZCommand.EZPTZCommandUp);
        assertTrue(Stage.await(() -> camera().contains("D0001/1 PTZ EZPTZCommandUp EZPTZActionSTOP"), 5000));
    }

    /** What the pretend camera was asked to do. */
    private static List<String> camera() {
        List<String> out = new ArrayList<>();
        // ShadowLog keeps the messages for a tag in logging order, so the list gives the camera
        // calls in the order they were made.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EZOpenSDK")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void nfcScanReadsOneTag() throws Exception {
        // The NFC feature is switched on first, so isSupportNFC answers "true".
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(host);
        assertEquals(Boolean.TRUE.toString(), call("MNfc", "isSupportNFC").last().getMessage());
        shadowOf(adapter).setEnabled(false);
        Replies off = call("MNfc", "startScan");
        Stage.idle(100);
        // With the adapter off, the second reply of startScan is an ERROR carrying errCode 10001.
        assertEquals(PluginResult.Status.ERROR.ordinal(), off.list.get(1).getStatus());
        assertEquals("10001", errCode(off.list.get(1)));

        shadowOf(adapter).setEnabled(true);
        Replies scan = call("MNfc", "startScan");
        Stage.idle(100);
        // With the adapter on, the latest reply carries code 0 before any tag is seen.
        assertEquals(0, Replies.code(scan.last()));
        NdefMessage card = new NdefMessage(NdefRecord.createTextRecord("en", "pump B-12"));
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", card);
        ndef.putInt("ndefmaxlength", 512);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 2);
        // Builds a tag through Tag's createMockTag with three id bytes, one technology and that
        // technology's extras bundle.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[]{0x04, (byte) 0xA1, 0x3C}),
                ReflectionHelpers.ClassParameter.from(int[].class, new int[]{6}),
                ReflectionHelpers.ClassParameter.from(Bundle[].class, new Bundle[]{ndef}),
                ReflectionHelpers.ClassParameter.from(long.class, 0L));
        // The tag arrives as an NDEF discovery intent passed to the web view, the route by which
        // it reaches the page's plug-ins.
        web.onNewIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertTrue(Stage.await(() -> scan.hasCode(2), 5000));
        JSONObject read = new JSONObject(scan.list.get(1).getMultipartMessage(1).getMessage());
        // The id comes back as upper-case hex of the tag bytes: 0x04, 0xA1 and 0x3C give "04A13C".
        assertEquals("04A13C", read.getString("id"));
        // Each record's payload comes back Base64 encoded with DEFAULT flags, so the expected
        // value is encoded the same way.
        assertEquals(android.util.Base64.encodeToString(card.getRecords()[0].getPayload(), android.util.Base64.DEFAULT),
                read.getJSONArray("payload").getString(0));
    }

    /** No plug-in hands the pad to the page; the view draws the strokes and gives the signature as an image. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signPadDrawsStrokesIntoImage() {
        SignPadView pad = new SignPadView(host);
        // The view is 200 by 100, which sets the bitmap width checked below and puts the stroke
        // row at y=50 inside it.
        host.addContentView(pad, new ViewGroup.LayoutParams(200, 100));
        Stage.idle(100);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        // Moves at x = 40, 60 and so on up to 180 draw one horizontal stroke along y=50, from the
        // down at x=20 to the up at x=180.
        for (int x = 40; x <= 180; x += 20) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 180, 50, 0));
        assertFalse(pad.isEmpty());
        Bitmap signature = pad.getBitmap();
        assertEquals(200, signature.getWidth());
        // A point on the stroke is black and a point 30 pixels above it is white; the native
        // graphics mode is what makes these pixels really drawn.
        assertEquals(Color.BLACK, signature.getPixel(100, 50));
        assertEquals(Color.WHITE, signature.getPixel(100, 20));
        // redo clears the stroke, so the pad reports empty and the old stroke pixel is white
        // again.
        pad.redo();
        assertTrue(pad.isEmpty());
        assertEquals(Color.WHITE, pad.getBitmap().getPixel(100, 50));
    }

    /** The user drags the camera pad up, back to its centre, and lifts the finger: the upward turn stops. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPadStopsTurningWhenDraggedBackToItsCentre() throws Exception {
        call("YingshiMontior", "openVideoMonitor", new JSONObject().put("accessToken", "at").put("appKey", "ak")
                .put("deviceSerial", "D0001").put("cameraNo", 1).put("enablePtz", true));
        Intent player = shadowOf(host).getNextStartedActivityForResult().intent;
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
        YunTaiControllerView joystick = screen.findViewById(com.zalrevio.libyingshi.R.id.ys_yuntai_view);
        // c serves as both the x and the y of the pad's centre; the drag goes straight up to y=0
        // and back with x unchanged, so only up commands should result.
        float c = joystick.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c, c, 0));
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, c, 0, 0));
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, c, c, 0));
        joystick.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, c, c, 0));
        // Lifting the finger at the centre has to log the STOP of the upward turn, after its
        // START, and no left command at all.
        boolean stopped = Stage.await(() -> camera().contains("D0001/1 PTZ EZPTZCommandUp EZPTZActionSTOP"), 5000);
        assertTrue(camera().toString(), stopped);
        assertTrue(camera().contains("D0001/1 PTZ EZPTZCommandUp EZPTZActionSTART"));
        assertFalse(camera().toString(), camera().toString().contains("EZPTZCommandLeft"));
    }
}
