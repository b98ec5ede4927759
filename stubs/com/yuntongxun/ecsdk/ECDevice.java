// Stand-in for the vendor's IM SDK (not served): the SDK entry point. initial() starts it, login()
// signs the account in at the IM part of the local server stand-in (stubs/localserver/ImService)
// and, while logged in, a background thread polls the server and hands new messages, message
// notices and group notices to the OnChatReceiveListener on the main looper, and server messages of
// other kinds to the app's ECNotifyReceiver (a broadcast to this package). Voice/video calls and
// conferences are a device and media service: their managers only keep settings.
package com.yuntongxun.ecsdk;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.core.ImClient;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECMessageReadNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.List;

public class ECDevice {

    public enum ECConnectState {
        CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
    }

    public enum NotifyMode {
        NOT_NOTIFY
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception e);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnSetPersonInfoListener {
        void onSetPersonInfoComplete(ECError error, int version);
    }

    public interface OnGetUsersStateListener {
        void onGetUsersState(ECError error, ECUserState... states);
    }

    public interface OnSetDisturbListener {
        void onResult(ECError error);
    }

    public interface OnGetOnlineMultiDeviceListener {
        void onGetOnlineMultiDevice(ECError error, ECMultiDeviceState... states);
    }

    /** The account was signed in elsewhere (the server reports it on the next poll). */
    static final int KICKED_OFF = 175004;

    private static volatile boolean sInitialized;
    private static Context sContext;
    private static OnChatReceiveListener sChatListener;
    private static OnECDeviceConnectListener sConnectListener;
    private static String sServerConfig;
    private static String sAppInfo;
    private static String sDeviceInfo;
    private static boolean sMessageRunOnUI;
    private static boolean sReceiveAllOffline = true;
    private static final ECChatManager CHAT = new ECChatManager();
    private static final ECGroupManager GROUPS = new ECGroupManager();
    private static final ECVoIPSetupManager VOIP = new ECVoIPSetupManager();
    private static final ECConferenceManager CONFERENCE = new ECConferenceManager();

    /**
     * This stub keeps only the application context and always reports onInitialized, never
     * onError. The SDK's own initial can fail and reports that through onError.
     */
    public static void initial(Context context, final InitListener listener) {
        sContext = context == null ? null : context.getApplicationContext();
        sInitialized = true;
        if (listener != null) {
            ImClient.onMain(listener::onInitialized);
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    static Context context() {
        return sContext;
    }

    /** Keeps the server configuration the app read from its assets (the server is rsperson.server). */
    public static boolean initServer(Context context, String config) {
        // Only the text is kept, and any non-empty string counts as success. Nothing here parses
        // the configuration or uses it to choose a server, which the SDK does with it.
        sServerConfig = config;
        return config != null && !config.isEmpty();
    }

    public static void resetServer(Context context) {
        sServerConfig = null;
    }

    public static void setAppInfo(String appInfo) {
        sAppInfo = appInfo;
    }

    public static void setDeviceInfo(String deviceInfo) {
        sDeviceInfo = deviceInfo;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        sChatListener = listener;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        sConnectListener = listener;
    }

    /** Callbacks always reach the main looper in this stand-in; the flag is only kept. */
    public static void setMessageRunOnUI(boolean onUI) {
        sMessageRunOnUI = onUI;
    }

    public static void setReceiveAllOfflineMsgEnabled(boolean all) {
        sReceiveAllOffline = all;
    }

    public static ECChatManager getECChatManager() {
        return CHAT;
    }

    public static ECGroupManager getECGroupManager() {
        return GROUPS;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return VOIP;
    }

    public static ECConferenceManager getECConferenceManager() {
        return CONFERENCE;
    }

    /** Signs in; the outcome reaches the connect listener (CONNECTING, then CONNECT_SUCCESS or CONNECT_FAILED). */
    public static void login(final ECInitParams params) {
        connectState(ECConnectState.CONNECTING, new ECError(200, ""));
        ImClient.work(() -> {
            String previous = ImClient.session;
            if (previous != null) {
                ImClient.session = null;
                JsonObject bye = new JsonObject();
                bye.addProperty("session", previous);
                bye.addProperty("ack", ImClient.delivered);
                ImClient.call("logout", bye);
            }
            JsonObject req = new JsonObject();
            req.addProperty("account", params.text("userId"));
            req.addProperty("appKey", params.text("appKey"));
            req.addProperty("token", params.text("token"));
            req.addProperty("pwd", params.text("pwd"));
            req.addProperty("mode", params.text("mode"));
            req.addProperty("compId", params.text("extOpts"));
            req.addProperty("deviceType", ECDeviceType.ANDROID_PHONE.name());
            JsonObject reply = ImClient.call("login", req);
            ECError error = ImClient.error(reply);
            if (error.errorCode == 200) {
                ImClient.account = params.text("userId");
                ImClient.delivered = 0;
                ImClient.session = reply.get("session").getAsString();
                startReceiving(ImClient.session);
                connectState(ECConnectState.CONNECT_SUCCESS, error);
            } else {
                connectState(ECConnectState.CONNECT_FAILED, error);
            }
        });
    }

    public static void logout(OnLogoutListener listener) {
        logout(NotifyMode.NOT_NOTIFY, listener);
    }

    /**
     * The NotifyMode is ignored here, so every mode sends the same logout request. In the SDK the
     * mode matters to how the logout is handled.
     */
    public static void logout(NotifyMode mode, final OnLogoutListener listener) {
        final JsonObject req = ImClient.request();
        if (req != null) {
            req.addProperty("ack", ImClient.delivered);
        }
        ImClient.session = null;
        ImClient.account = null;
        ImClient.work(() -> {
            if (req != null) {
                ImClient.call("logout", req);
            }
            if (listener != null) {
                ImClient.onMain(listener::onLogout);
            }
        });
    }

    public static void setPersonInfo(PersonInfo info, final OnSetPersonInfoListener listener) {
        final JsonObject req = ImClient.request();
        if (req != null && info != null) {
            req.addProperty("nickName", info.getNickName());
        }
        ImClient.work(() -> {
            final JsonObject reply = ImClient.call("person", req);
            if (listener != null) {
                final int version = reply.has("version") ? reply.get("version").getAsInt() : 0;
                ImClient.onMain(() -> listener.onSetPersonInfoComplete(ImClient.error(reply), version));
            }
        });
    }

    public static void getUsersState(String[] accounts, final OnGetUsersStateListener listener) {
        final JsonObject req = ImClient.request();
        if (req != null) {
            req.add("accounts", ImClient.strings(accounts));
        }
        ImClient.work(() -> {
            final JsonObject reply = ImClient.call("users/state", req);
            final List<ECUserState> states = new ArrayList<ECUserState>();
            if (reply.has("states")) {
                for (JsonElement e : reply.getAsJsonArray("states")) {
                    JsonObject s = e.getAsJsonObject();
                    // The network type is made up from the online flag: WIFI when online and NONE
                    // otherwise. The SDK reports the network the account's device is actually on.
                    states.add(new ECUserState(s.get("account").getAsString(), s.get("online").getAsBoolean(),
                            ECDeviceType.valueOf(s.get("deviceType").getAsString()),
                            s.get("online").getAsBoolean() ? ECUserState.NetworkType.WIFI : ECUserState.NetworkType.NONE));
                }
            }
            if (listener != null) {
                ImClient.onMain(() -> listener.onGetUsersState(ImClient.error(reply), states.toArray(new ECUserState[0])));
            }
        });
    }

    /** Turns new-message notification for one chat (person or group) off (mute) or on. */
    public static void setMuteNotification(String sessionId, boolean mute, final OnSetDisturbListener listener) {
        final JsonObject req = ImClient.request();
        if (req != null) {
            req.addProperty("sessionId", sessionId);
            req.addProperty("mute", mute);
        }
        ImClient.work(() -> {
            final JsonObject reply = ImClient.call("mute", req);
            if (listener != null) {
                ImClient.onMain(() -> listener.onResult(ImClient.error(reply)));
            }
        });
    }

    public static void getOnlineMultiDevice(final OnGetOnlineMultiDeviceListener listener) {
        final JsonObject req = ImClient.request();
        ImClient.work(() -> {
            final JsonObject reply = ImClient.call("devices", req);
            final List<ECMultiDeviceState> devices = new ArrayList<ECMultiDeviceState>();
            if (reply.has("devices")) {
                for (JsonElement e : reply.getAsJsonArray("devices")) {
                    // Every listed device is marked online with a fixed true.
                    devices.add(new ECMultiDeviceState(ECDeviceType.valueOf(e.getAsJsonObject().get("deviceType").getAsString()), true));
                }
            }
            if (listener != null) {
                ImClient.onMain(() -> listener.onGetOnlineMultiDevice(ImClient.error(reply), devices.toArray(new ECMultiDeviceState[0])));
            }
        });
    }

    private static void connectState(final ECConnectState state, final ECError error) {
        final OnECDeviceConnectListener l = sConnectListener;
        if (l != null) {
            ImClient.onMain(() -> {
                l.onConnectState(state, error);
                if (state == ECConnectState.CONNECT_SUCCESS) {
                    l.onConnect();
                } else if (state == ECConnectState.CONNECT_FAILED) {
                    l.onDisconnect(error);
                }
            });
        }
    }

    /** Polls the server for this session's events until the session ends. */
    private static void startReceiving(final String session) {
        Thread t = new Thread(() -> {
            long ack = 0;
            boolean first = true;
            while (session.equals(ImClient.session)) {
                JsonObject req = new JsonObject();
                req.addProperty("session", session);
                req.addProperty("ack", ack);
                req.addProperty("wait", first ? 0 : 2000);
                JsonObject reply = ImClient.call("poll", req);
                int code = ImClient.code(reply);
                if (!session.equals(ImClient.session)) {
                    return;
                }
                if (code == KICKED_OFF) {
                    ImClient.session = null;
                    ImClient.account = null;
                    connectState(ECConnectState.CONNECT_FAILED, ImClient.error(reply));
                    return;
                }
                if (code != 200) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                JsonArray events = reply.getAsJsonArray("events");
                for (JsonElement e : events) {
                    ack = Math.max(ack, e.getAsJsonObject().get("seq").getAsLong());
                }
                deliver(events, first, ack);
                first = false;
            }
        }, "ECSDK-receive");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Hands a batch of events to the listener in their order. The first batch after login is the
     * offline batch: its messages go through onReceiveOfflineMessage (unless the listener asks
     * for none), followed by onReceiveOfflineMessageCompletion.
     */
    private static void deliver(final JsonArray events, final boolean offline, final long upTo) {
        final String me = ImClient.account;
        ImClient.onMain(() -> {
            OnChatReceiveListener l = sChatListener;
            ImClient.delivered = Math.max(ImClient.delivered, upTo);
            if (l == null) {
                return;
            }
            boolean takeOffline = true;
            if (offline) {
                int count = 0;
                for (JsonElement e : events) {
                    if ("message".equals(e.getAsJsonObject().get("kind").getAsString())) {
                        count++;
                    }
                }
                l.onOfflineMessageCount(count);
                takeOffline = sReceiveAllOffline || l.onGetOfflineMessage() != 0;
            }
            List<ECMessage> offlineMessages = new ArrayList<ECMessage>();
            for (JsonElement e : events) {
                JsonObject event = e.getAsJsonObject();
                String kind = event.get("kind").getAsString();
                JsonObject data = event.getAsJsonObject("data");
                if ("message".equals(kind)) {
                    ECMessage msg = ECChatManager.fromJson(data, me);
                    if (!offline) {
                        l.OnReceivedMessage(msg);
                    } else if (takeOffline) {
                        offlineMessages.add(msg);
                    }
                    continue;
                }
                if (!offlineMessages.isEmpty()) {
                    // a notice keeps its place after the messages before it
                    l.onReceiveOfflineMessage(new ArrayList<ECMessage>(offlineMessages));
                    offlineMessages.clear();
                }
                if ("notice".equals(kind)) {
                    ECGroupNoticeMessage notice = ECGroupNoticeMessage.fromJson(data.toString());
                    if (notice != null) {
                        l.OnReceiveGroupNoticeMessage(notice);
                    }
                } else if ("undefine".equals(kind) && sContext != null) {
                    // a server message of a kind the SDK doesn't know goes to the app's receiver as text
                    sContext.sendBroadcast(new android.content.Intent(ECNotifyReceiver.ACTION_UNDEFINE)
                            .setPackage(sContext.getPackageName())
                            .putExtra(ECNotifyReceiver.EXTRA_CONTENT, data.get("content").getAsString()));
                } else if ("notify".equals(kind)) {
                    ECMessageNotify.NotifyType type = ECMessageNotify.NotifyType.valueOf(data.get("type").getAsString());
                    String msgId = data.get("msgId").getAsString();
                    String sender = data.get("sender").getAsString();
                    String sessionId = data.get("sessionId").getAsString();
                    long time = data.get("time").getAsLong();
                    l.onReceiveMessageNotify(type == ECMessageNotify.NotifyType.READ
                            ? new ECMessageReadNotify(msgId, sender, sessionId, time)
                            : new ECMessageNotify(type, msgId, sender, sessionId, time));
                }
            }
            if (offline) {
                if (!offlineMessages.isEmpty()) {
                    l.onReceiveOfflineMessage(offlineMessages);
                }
                l.onReceiveOfflineMessageCompletion();
            }
        });
    }
}
