// Stand-in for the vendor's IM SDK (not served): sending and handling messages through the IM part
// of the local server stand-in. sendMessage gives the message its id at once (a copy of a message
// that was already sent or received gets a fresh one); media bodies upload
// their local file first and carry the server's URL. Voice recording is a device feature that this
// stand-in does not provide.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yuntongxun.ecsdk.core.ImClient;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ECChatManager {

    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, long total, long progress);
    }

    public interface OnDownloadMessageListener {
        void onDownloadMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, long total, long progress);
    }

    public interface OnRevokeMessageListener {
        void onRevokeMessage(ECError error, ECMessage message);
    }

    public interface OnReadMessageListener {
        void onReadMessageResult(ECError error, ECMessage message);
    }

    public interface OnQueryMessageReadStatusListener {
        void onQueryMessageReadStatusResult(ECError error, ArrayList<ECReadMessageMember> read,
                                            ArrayList<ECReadMessageMember> unread);
    }

    public interface OnDeleteMessageListener {
        void onDeleteMessage(ECError error, ECMessage message);
    }

    public interface OnSetContactToTopListener {
        void onSetContactResult(ECError error, String sessionId);
    }

    public interface OnGetSessionsOfTopListener {
        void onGetSessionsOfTopResult(ECError error, String[] sessionIds);
    }

    public interface OnStopVoiceRecordingListener {
        void onRecordingComplete();
    }

    /** The send was cancelled before the message reached the server. */
    static final int ERR_CANCELLED = 171003;

    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());
    /** The ids of the messages this device sent. */
    private final Set<String> sentIds = Collections.synchronizedSet(new HashSet<String>());

    ECChatManager() {
    }

    /**
     * Sends a message to a person or a group (to). Before returning, the message has its msgId,
     * sender, time, direction SEND and status SENDING; the result comes through the listener with
     * the same message (status SUCCESS or FAILED). A given msgId is kept (a new message the app
     * stored first, or a resend of a failed one) unless the message is a copy of one that was
     * already sent or received (forwarding): that copy gets a fresh id.
     */
    public void sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        if (message == null) {
            return;
        }
        if (TextUtils.isEmpty(message.getMsgId()) || message.getVersion() > 0
                || message.getDirection() == ECMessage.Direction.RECEIVE || sentIds.contains(message.getMsgId())) {
            message.setMsgId("ec" + UUID.randomUUID().toString().replace("-", ""));
        }
        if (ImClient.account != null) {
            message.setFrom(ImClient.account);
        }
        if (TextUtils.isEmpty(message.getSessionId())) {
            message.setSessionId(message.getTo());
        }
        message.setMsgTime(System.currentTimeMillis());
        message.setDirection(ECMessage.Direction.SEND);
        message.setMsgStatus(ECMessage.MessageStatus.SENDING);
        final ECMessageBody body = message.getBody();
        final boolean upload = body instanceof ECFileMessageBody && !TextUtils.isEmpty(((ECFileMessageBody) body).getLocalUrl())
                && TextUtils.isEmpty(((ECFileMessageBody) body).getRemoteUrl());
        Runnable send = () -> {
            JsonObject req = ImClient.request();
            JsonObject reply;
            if (req == null) {
                reply = ImClient.notLoggedIn();
            } else if (upload) {
                reply = uploadBody(message, (ECFileMessageBody) body, listener);
                if (ImClient.code(reply) == 200) {
                    reply = post(message, req);
                }
            } else {
                reply = post(message, req);
            }
            final ECError error = ImClient.error(reply);
            if (error.errorCode == 200) {
                sentIds.add(message.getMsgId());
                message.setVersion(reply.get("version").getAsInt());
                message.setMsgTime(reply.get("time").getAsLong());
                message.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
            } else {
                message.setMsgStatus(ECMessage.MessageStatus.FAILED);
            }
            if (listener != null) {
                ImClient.onMain(() -> listener.onSendMessageComplete(error, message));
            }
        };
        if (upload) {
            ImClient.transfer(send);
        } else {
            ImClient.work(send);
        }
    }

    private JsonObject post(ECMessage message, JsonObject req) {
        if (cancelled.remove(message.getMsgId())) {
            return cancelledReply();
        }
        req.add("message", toJson(message));
        return ImClient.call("message/send", req);
    }

    private JsonObject uploadBody(ECMessage message, ECFileMessageBody body, OnSendMessageListener listener) {
        final String msgId = message.getMsgId();
        File file = new File(body.getLocalUrl());
        final long total = file.length();
        if (TextUtils.isEmpty(body.getFileName())) {
            body.setFileName(file.getName());
        }
        if (body.getLength() <= 0) {
            body.setLength(total);
        }
        if (body instanceof ECImageMessageBody && ((ECImageMessageBody) body).getWidth() <= 0) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), o);
            ((ECImageMessageBody) body).setWidth(Math.max(o.outWidth, 0));
            ((ECImageMessageBody) body).setHeight(Math.max(o.outHeight, 0));
        }
        if (listener != null) {
            ImClient.onMain(() -> listener.onProgress(msgId, total, 0));
        }
        if (cancelled.remove(msgId)) {
            return cancelledReply();
        }
        JsonObject reply = ImClient.upload(file, body.getFileName());
        if (ImClient.code(reply) == 200) {
            body.setRemoteUrl(reply.get("url").getAsString());
            if (body instanceof ECImageMessageBody && TextUtils.isEmpty(((ECImageMessageBody) body).getThumbnailFileUrl())) {
                ((ECImageMessageBody) body).setThumbnailFileUrl(reply.get("thumbnailUrl").getAsString());
            }
            if (listener != null) {
                ImClient.onMain(() -> listener.onProgress(msgId, total, total));
            }
        }
        return reply;
    }

    private static JsonObject cancelledReply() {
        JsonObject o = new JsonObject();
        o.addProperty("code", ERR_CANCELLED);
        o.addProperty("msg", "cancelled");
        return o;
    }

    /** Stops a media message that is still uploading; it then completes as FAILED. */
    public void cancelSendMessage(ECMessage message) {
        if (message != null && message.getMsgId() != null) {
            cancelled.add(message.getMsgId());
        }
    }

    /** Fetches a media body's remote file to its local path (a cache file when none is set). */
    public void downloadMediaMessage(final ECMessage message, final OnDownloadMessageListener listener) {
        download(message, false, listener);
    }

    /** Fetches the thumbnail of an image or video body (remote URL + "_thum") to a cache file. */
    public void downloadThumbnailMessage(final ECMessage message, final OnDownloadMessageListener listener) {
        download(message, true, listener);
    }

    private void download(final ECMessage message, final boolean thumbnail, final OnDownloadMessageListener listener) {
        if (message == null || !(message.getBody() instanceof ECFileMessageBody)) {
            if (listener != null) {
                ImClient.onMain(() -> listener.onDownloadMessageComplete(new ECError(ImClient.ERR_FILE, "no file body"), message));
            }
            return;
        }
        final ECFileMessageBody body = (ECFileMessageBody) message.getBody();
        final String msgId = message.getMsgId();
        ImClient.transfer(() -> {
            String remote = body.getRemoteUrl();
            int code;
            if (TextUtils.isEmpty(remote)) {
                code = ImClient.ERR_FILE;
            } else {
                String name = remote.substring(remote.lastIndexOf('/') + 1);
                File to;
                if (thumbnail) {
                    remote = remote + "_thum";
                    to = new File(cacheDir(), "thum_" + name);
                } else if (TextUtils.isEmpty(body.getLocalUrl())) {
                    to = new File(cacheDir(), TextUtils.isEmpty(body.getFileName()) ? name : name + "_" + body.getFileName());
                } else {
                    to = new File(body.getLocalUrl());
                }
                code = ImClient.download(remote, to, (total, done) -> {
                    if (listener != null) {
                        ImClient.onMain(() -> listener.onProgress(msgId, total, done));
                    }
                });
                if (code == 200) {
                    if (thumbnail && body instanceof ECImageMessageBody) {
                        ((ECImageMessageBody) body).setThumbnailFileUrl(to.getAbsolutePath());
                    } else if (!thumbnail) {
                        body.setLocalUrl(to.getAbsolutePath());
                    }
                }
            }
            final ECError error = new ECError(code, code == 200 ? "" : "download failed");
            if (listener != null) {
                ImClient.onMain(() -> listener.onDownloadMessageComplete(error, message));
            }
        });
    }

    private static File cacheDir() {
        Context c = ECDevice.context();
        File base = c != null ? c.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "ecsdk");
        dir.mkdirs();
        return dir;
    }

    /** Takes back one of this account's messages (within 2 minutes of sending, else 580033). */
    public void revokeMessage(final ECMessage message, final OnRevokeMessageListener listener) {
        byMsgId("message/revoke", message, reply -> {
            if (listener != null) {
                listener.onRevokeMessage(ImClient.error(reply), message);
            }
        });
    }

    /** Tells the server (and so the sender) that this account read a received message. */
    public void readMessage(final ECMessage message, final OnReadMessageListener listener) {
        byMsgId("message/read", message, reply -> {
            if (ImClient.code(reply) == 200) {
                message.setMsgStatus(ECMessage.MessageStatus.READ);
            }
            if (listener != null) {
                listener.onReadMessageResult(ImClient.error(reply), message);
            }
        });
    }

    /** Who of the receivers of one of this account's messages read it, and who did not yet. */
    public void queryMessageReadStatus(final ECMessage message, final OnQueryMessageReadStatusListener listener) {
        byMsgId("message/readers", message, reply -> {
            ArrayList<ECReadMessageMember> read = members(reply, "read");
            ArrayList<ECReadMessageMember> unread = members(reply, "unread");
            if (listener != null) {
                listener.onQueryMessageReadStatusResult(ImClient.error(reply), read, unread);
            }
        });
    }

    /** Deletes this account's copy of a message on the server. */
    public void deleteMessage(final ECMessage message, final OnDeleteMessageListener listener) {
        byMsgId("message/delete", message, reply -> {
            if (listener != null) {
                listener.onDeleteMessage(ImClient.error(reply), message);
            }
        });
    }

    public void setSessionToTop(final String sessionId, boolean top, final OnSetContactToTopListener listener) {
        final JsonObject req = ImClient.request();
        if (req != null) {
            req.addProperty("sessionId", sessionId);
            req.addProperty("top", top);
        }
        ImClient.work(() -> {
            final JsonObject reply = ImClient.call("session/top", req);
            if (listener != null) {
                ImClient.onMain(() -> listener.onSetContactResult(ImClient.error(reply), sessionId));
            }
        });
    }

    public void getSessionsOfTop(final OnGetSessionsOfTopListener listener) {
        final JsonObject req = ImClient.request();
        ImClient.work(() -> {
            final JsonObject reply = ImClient.call("session/tops", req);
            if (listener != null) {
                ImClient.onMain(() -> listener.onGetSessionsOfTopResult(ImClient.error(reply), ImClient.strings(reply, "sessions")));
            }
        });
    }

    /** Voice recording is a device feature this stand-in does not provide: nothing is recording. */
    public void stopVoiceRecording(OnStopVoiceRecordingListener listener) {
        if (listener != null) {
            ImClient.onMain(listener::onRecordingComplete);
        }
    }

    private interface ReplyHandler {
        void handle(JsonObject reply);
    }

    private static void byMsgId(final String op, ECMessage message, final ReplyHandler handler) {
        final JsonObject req = ImClient.request();
        if (req != null && message != null) {
            req.addProperty("msgId", message.getMsgId());
        }
        ImClient.work(() -> {
            final JsonObject reply = ImClient.call(op, req);
            ImClient.onMain(() -> handler.handle(reply));
        });
    }

    private static ArrayList<ECReadMessageMember> members(JsonObject reply, String field) {
        ArrayList<ECReadMessageMember> list = new ArrayList<ECReadMessageMember>();
        if (reply.has(field)) {
            for (JsonElement e : reply.getAsJsonArray(field)) {
                JsonObject m = e.getAsJsonObject();
                list.add(new ECReadMessageMember(m.get("account").getAsString(),
                        m.has("time") ? m.get("time").getAsLong() : 0));
            }
        }
        return list;
    }

    /** The message as sent to the server; local file paths stay on this device. */
    static JsonObject toJson(ECMessage m) {
        JsonObject o = new JsonObject();
        o.addProperty("msgId", m.getMsgId());
        o.addProperty("type", m.getType() == null ? ECMessage.Type.TXT.name() : m.getType().name());
        o.addProperty("to", m.getTo());
        o.addProperty("userData", m.getUserData());
        o.addProperty("nickName", m.getNickName());
        o.addProperty("apsAlert", m.getApsAlert());
        o.addProperty("anonymity", m.isAnonymity());
        ECMessageBody body = m.getBody();
        if (body != null) {
            JsonObject b = ImClient.GSON.toJsonTree(body).getAsJsonObject();
            b.remove("localUrl");
            b.remove("isAt");
            if (body instanceof ECImageMessageBody) {
                String thumb = ((ECImageMessageBody) body).getThumbnailFileUrl();
                if (thumb != null && !thumb.startsWith("http")) {
                    b.remove("thumbnailFileUrl");
                }
            }
            o.addProperty("bodyClass", body.getClass().getName());
            o.add("body", b);
        }
        return o;
    }

    /** A received message from the server's JSON (me = the logged-in account). */
    static ECMessage fromJson(JsonObject o, String me) {
        ECMessage m = ECMessage.createECMessage(ECMessage.Type.valueOf(o.get("type").getAsString()));
        m.setMsgId(text(o, "msgId"));
        m.setFrom(text(o, "from"));
        m.setTo(text(o, "to"));
        m.setSessionId(text(o, "sessionId"));
        m.setUserData(text(o, "userData"));
        m.setNickName(text(o, "nickName"));
        m.setApsAlert(text(o, "apsAlert"));
        m.setAnonymity(o.has("anonymity") && o.get("anonymity").getAsBoolean());
        m.setMsgTime(o.get("time").getAsLong());
        m.setVersion(o.get("version").getAsInt());
        m.setDirection(ECMessage.Direction.RECEIVE);
        m.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
        if (o.has("bodyClass") && o.has("body")) {
            try {
                ECMessageBody body = (ECMessageBody) ImClient.GSON.fromJson(o.get("body"), Class.forName(o.get("bodyClass").getAsString()));
                if (body instanceof ECTextMessageBody && me != null) {
                    String[] at = ((ECTextMessageBody) body).getAtMembers();
                    ((ECTextMessageBody) body).setIsAt(at != null && Arrays.asList(at).contains(me));
                }
                m.setBody(body);
            } catch (ClassNotFoundException e) {
                m.setBody(new ECTextMessageBody(""));
            }
        }
        return m;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
