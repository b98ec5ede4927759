/*
 * Bridges Android NFC to a Cordova-style web layer through three actions: checking for an adapter,
 * starting a scan and cancelling it. A scan turns on foreground dispatch so a tag held to the
 * device while this activity is in front is delivered to onNewIntent. The data is then sent back
 * on the kept callback stored in mCallback. One session reports RESULT_START (0), then at most one
 * RESULT_SCAN (1) with the tag id and NDEF payloads, then RESULT_CLOSE (2). The session ends on
 * the first tag, an error, cancelScan, onStop or a 60-second timeout, and closeNFC is the only
 * method that ends it.
 */
package com.zalrevio.plugin.mnfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;

import com.zalrevio.core.base.BaseCordovaPlugin;
import com.zalrevio.core.base.CallbackWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * NFC 读取
 */
public class MNfc extends BaseCordovaPlugin {

    private static final int RESULT_START = 0;
    private static final int RESULT_SCAN = 1;
    private static final int RESULT_CLOSE = 2;
    /**
     * Callback of the active scan session; null when no scan is running, which makes closeNFC and
     * callError do nothing.
     */
    private CallbackWrapper mCallback;

    //PendingIntent 用来把扫描到的 tag 交给当前 Activity。
    private PendingIntent mPendingIntent = null;
    //存储了一系列目标 Tag 需要满足的过滤条件。
    private final List<IntentFilter> mIntentFilters = new ArrayList<>();
    //是对使用到的 Tag 的技术型列表，我们可以做一些特定的适配。
    private final ArrayList<String[]> mTechLists = new ArrayList<>();

    private Handler mHandler = new Handler();
    /**
     * Run by mHandler when a scan reaches its timeout, so an idle scan closes itself.
     */
    private Runnable mCloseRunnable = () -> closeNFC();

    @Override
    protected boolean onExecute(String action, JSONArray args, CallbackWrapper callbackWrapper) {
        if (action.equals("isSupportNFC")) {
            isSupportNFC(callbackWrapper);
            return true;
        } else if (action.equals("startScan")) {
            startScan(callbackWrapper);
            return true;
        } else if (action.equals("cancelScan")) {
            cancelScan(callbackWrapper);
            return true;
        }
        return false;
    }

    /**
     * 判断是否支持NFC
     *
     * @param callback
     */
    private void isSupportNFC(CallbackWrapper callback) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter != null) {
            callback.success(true);
        } else {
            callback.success(false);
        }
    }

    /**
     * 开启扫描
     *
     * @param callback
     */
    private void startScan(CallbackWrapper callback) {
        // The start event is sent on a kept callback so later scan and close events can use the
        // same callback. closeNFC then ends any earlier session, whose own callback gets its close
        // event, before the new callback takes over.
        callback.keep(true).success(RESULT_START, "start");
        closeNFC();
        this.mCallback = callback;
        startNfc();
    }

    /**
     * 取消扫描
     *
     * @param callback
     */
    private void cancelScan(CallbackWrapper callback) {
        // Ends the active session if there is one. The cancelling call gets a plain success even
        // when no scan was running.
        callback.success();
        closeNFC();
    }


    // 检测nfc是否打开
    private void checkNfc() {
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(activity);
        if (nfc != null) {
            if (!nfc.isEnabled()) {
                Intent setNfc = new Intent(Settings.ACTION_NFC_SETTINGS);
                //返回一个 Intent 对象，这个 Intent 可用于获取设置系统 NFC 的界面：
                activity.startActivity(setNfc);
            }
        }
    }

    private void stopNfc() {
        activity.runOnUiThread(() -> {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
            if (adapter != null) {
                try {
                    // Runs on the UI thread because foreground dispatch may only be changed from
                    // the main thread. Failures are logged rather than thrown.
                    adapter.disableForegroundDispatch(activity);
                } catch (Exception e) {
                    Timber.e("Illegal State Exception stopping NFC. Assuming application is terminating.");
                }
            }
        });
    }

    private void startNfc() {
        // Filters, tech lists and the PendingIntent are built once and reused. The filter lists
        // are only appended to inside this block, so repeated scans do not add duplicate filters.
        if (mPendingIntent == null) {
            IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            try {
                tech.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                e.printStackTrace();
            }
            mIntentFilters.add(tech);
            mIntentFilters.add(new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED));
            mTechLists.add(new String[]{Ndef.class.getName()});

            // Targets this same activity with SINGLE_TOP so the tag intent reaches the running
            // instance through onNewIntent rather than starting a new one.
            Intent intent = new Intent(activity, activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Android 12+ requires the mutability flag; the system adds the tag to this intent.
            mPendingIntent = PendingIntent.getActivity(activity, 0, intent,
                    android.os.Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        }

        // Restarts the timer on every scan, so each scan gets a full 60 000 ms before closeNFC
        // runs.
        mHandler.removeCallbacks(mCloseRunnable);
        mHandler.postDelayed(mCloseRunnable, 60 * 1000);

        activity.runOnUiThread(() -> {
            final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
            if (adapter != null && !activity.isFinishing()) {
                // A disabled adapter fails the session with code 10001, and callError also closes
                // it.
                if (!adapter.isEnabled()) {
                    callError(10001, "NFC功能未开启");
                    return;
                }

                try {
                    IntentFilter[] filters = mIntentFilters.toArray(new IntentFilter[mIntentFilters.size()]);
                    String[][] techLists = mTechLists.toArray(new String[0][0]);
                    if (filters.length > 0 || techLists.length > 0) {
                        adapter.enableForegroundDispatch(activity, mPendingIntent, filters, techLists);
                    }
                } catch (Exception e) {
                    Timber.e("Illegal State Exception starting NFC. Assuming application is terminating.");
                    callError(10001, "当前设备NFC不可用");
                }
            } else {
                callError(10001, "当前设备NFC不可用");
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        closeNFC();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tag intents that arrive outside a scan session are ignored.
        if (mCallback == null) {
            return;
        }
        // Reading the tag is done off the UI thread on the Cordova thread pool.
        cordova.getThreadPool().execute(() -> {
            //获取Action
            String action = intent.getAction();
            Timber.d("action " + action);
            if (action == null) {
                return;
            }
            //取出封装在intent中的TAG
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag == null) {
                return;
            }
            intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            JSONObject event = new JSONObject();
            // NDEF payloads are read only for NDEF-discovered intents, or for tech-discovered tags
            // whose tech list includes Ndef. For any other tag the event carries only the id.
            if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                Ndef ndef = Ndef.get(tag);
                readNdef(ndef, event);
            } else if (action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
                String[] techList = tag.getTechList();
                for (String s : techList) {
                    Timber.d(s);
                    if (s.equals(Ndef.class.getName())) {
                        Ndef ndef = Ndef.get(tag);
                        readNdef(ndef, event);
                    }
                }
            }
            try {
                // The id is hex-encoded, for example bytes {0x04, 0xA1} give "04A1".
                event.put("id", byteArrayToHexString(tag.getId()));
            } catch (JSONException e) {
                Timber.e(e);
            }
            // Takes a local copy because closeNFC may clear mCallback on another thread meanwhile.
            // The identity check under the lock closes the session only if no newer scan has
            // replaced this callback.
            CallbackWrapper callback = mCallback;
            if (callback != null) {
                callback.keep(true).success(RESULT_SCAN, event);
                synchronized (MNfc.this) {
                    if (mCallback == callback) {
                        closeNFC();
                    }
                }
            }
        });
    }

    private void readNdef(Ndef ndef, JSONObject event) {
        try {
            // Uses the NDEF message cached at discovery, so no extra tag I/O is done here. Any
            // failure is logged and leaves the event without a payload.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            if (ndefMessage != null) {
                JSONArray payload = event.optJSONArray("payload");
                if (payload == null) {
                    payload = new JSONArray();
                    event.put("payload", payload);
                }
                NdefRecord[] records = ndefMessage.getRecords();
                for (NdefRecord record : records) {
                    // Each record payload becomes one Base64 string, in record order, under the
                    // "payload" array.
                    payload.put(Base64.encodeToString(record.getPayload(), Base64.DEFAULT));
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private String byteArrayToHexString(byte[] bytes) {
        String[] hex = new String[] {
                "0", "1", "2", "3", "4", "5",
                "6", "7", "8", "9", "A", "B",
                "C", "D", "E", "F" };
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            // The mask turns a signed byte into 0–255 before the nibbles are split. For example,
            // byte -1 gives 255, which maps to "FF".
            int value = bytes[i] & 0xff;
            result += hex[(value >> 4) & 0x0f];
            result += hex[value & 0x0f];
        }
        return result;
    }

    private void callError(int code, String msg) {
        if (mCallback != null) {
            // Kept so the close event sent by closeNFC can still follow the error on the same
            // callback.
            mCallback.keep(true).error(code, msg);
            closeNFC();
        }
    }

    /**
     * Synchronized so the check-and-clear of mCallback is atomic against the thread-pool check in
     * onNewIntent.
     */
    private synchronized void closeNFC() {
        if (mCallback != null) {
            stopNfc();
            // The close event is sent before the callback is cleared, so each session gets exactly
            // one RESULT_CLOSE from here.
            mCallback.success(RESULT_CLOSE, "onclose");
            mCallback = null;
        }
    }
}
