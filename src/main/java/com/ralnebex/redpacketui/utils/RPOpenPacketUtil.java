/*
 * Receives a red packet in two asynchronous steps. openRedPacket first passes the token data to
 * RedPacket.initRPToken, and only its onTokenSuccess sends a RedPacketDetailRequest for the
 * packet. Results reach the caller through RPOpenPacketCallBack: showLoading at the start, then
 * hideLoading before the success or the error of either step. Errors from the token step and from
 * the request both arrive as the same onError with code and message.
 */
package com.ralnebex.redpacketui.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.ralnebex.redpacketsdk.RPValueCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.api.impl.RedPacketDetailRequest;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.callback.RPTokenCallback;

import java.util.Map;

/**
 * Opens (receives) a red packet: makes sure of the RP token, then asks the server to receive the
 * packet; the sender's id, nickname and avatar come back on success.
 */
public class RPOpenPacketUtil {
    private static final RPOpenPacketUtil INSTANCE = new RPOpenPacketUtil();

    public static RPOpenPacketUtil getInstance() {
        return INSTANCE;
    }

    public void openRedPacket(final RedPacketInfo redPacketInfo, TokenData tokenData, final Activity activity,
                              final RPOpenPacketCallBack callBack) {
        // Called before the token step, so the loading state covers both the token and the receive
        // request.
        callBack.showLoading();
        RedPacket.getInstance().initRPToken(tokenData, new RPTokenCallback() {
            @Override
            public void onTokenSuccess() {
                // The request is built with the activity as its context, so the activity passed to
                // openRedPacket must still be usable when the token step answers.
                new RedPacketDetailRequest(activity, new RPValueCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> result) {
                        callBack.hideLoading();
                        // A missing or empty sender id is passed on as an empty string, while
                        // nickname and avatar are passed as the map holds them, possibly null.
                        String senderId = result.get("SenderId");
                        callBack.onSuccess(TextUtils.isEmpty(senderId) ? "" : senderId, result.get("SenderNickname"),
                                result.get("SenderAvatar"));
                    }

                    @Override
                    public void onError(String code, String message) {
                        callBack.hideLoading();
                        callBack.onError(code, message);
                    }
                }).requestRedPacketDetail(redPacketInfo);
            }

            @Override
            public void onSettingSuccess() {
            }

            @Override
            public void onError(String code, String message) {
                callBack.hideLoading();
                callBack.onError(code, message);
            }
        });
    }

    /**
     * Implemented by the caller; in the shown paths hideLoading comes before each onSuccess or
     * onError call.
     */
    public interface RPOpenPacketCallBack {
        void onSuccess(String senderId, String senderNickname, String senderAvatar);

        void showLoading();

        void hideLoading();

        void onError(String errorCode, String errorMsg);
    }
}
