/*
 * Binds a live-broadcast application message row. The text body is shown with tappable links.
 * handleLiveApply records an agree or reject decision in the message's user data and sends a
 * command message back to the original sender. It stores the updated message locally only after
 * the send succeeds.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.MessagePageAble;

public class LiveApplyViewHolder extends BaseHolder {
    private Button mAgreeView;
    private Button mRejectView;
    private View mHandlerBox;
    private CCPTextView descTextView;
    private View mContentView;

    /**
     * Binds the text and content views. Returns this for chaining.
     */
    public BaseHolder initBaseHolder(View view, boolean isSend) {
        super.initBaseHolder(view);
        descTextView = (CCPTextView) view.findViewById(R.id.chatting_content_itv);
        mContentView = view.findViewById(R.id.ll_content);
        return this;
    }


    public LiveApplyViewHolder(int type) {
        super(type);
    }

    /**
     * Both getters look the view up on first use, so they work even when initBaseHolder did not
     * bind it.
     */
    public CCPTextView getDescTextView() {
        if (descTextView == null) {
            descTextView = (CCPTextView) getBaseView().findViewById(R.id.chatting_content_itv);
        }
        return descTextView;
    }

    public View getContentView() {
        if (mContentView == null) {
            mContentView = getBaseView().findViewById(R.id.ll_content);
        }
        return mContentView;
    }

    /**
     * A null message leaves the row as it was. The body is cast to a text body, and
     * LinkMovementMethod is needed so that link spans in the text react to taps.
     */
    public void init(final MessagePageAble thiz, final RXMessage msg, final int position) {
        if (msg != null) {
            ECTextMessageBody msgBody = (ECTextMessageBody) msg.getBody();
            getDescTextView().setText(msgBody.getMessage());
            getDescTextView().setMovementMethod(LinkMovementMethod.getInstance());
            setUrlClickAction(getDescTextView().getContext(), getDescTextView());
        }
    }

    /**
     * State "1" means agree and "2" means reject. It is written into the in-memory message first,
     * and the same encoded user data goes on the CMD message from the current user to the
     * message's sender.
     */
    private void handleLiveApply(final boolean agree, final RXMessage msg) {

        UserData data = UserData.build(msg.getUserData());
        data.appendUserData("state", agree ? "1" : "2");
        msg.setUserData(data.create());

        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.CMD);
        ecMessage.setFrom(AppMgr.getUserId());
        ecMessage.setTo(msg.getForm());
        ecMessage.setUserData(data.create());
        ECCmdMessageBody cmdMessageBody = new ECCmdMessageBody(agree ? "我同意了您发布直播的申请" : "我拒绝了您发布直播的申请");
        ecMessage.setBody(cmdMessageBody);

        ECChatManager ecChatManager = ECDevice.getECChatManager();

        // With no chat manager, nothing is sent and no toast appears, though the in-memory user
        // data has already changed.
        if (ecChatManager != null) {
            ecChatManager.sendMessage(ecMessage, new ECChatManager.OnSendMessageListener() {
                @Override
                public void onSendMessageComplete(ECError error, ECMessage message) {
                    // Only error code 200 counts as success; only then is the new state persisted
                    // to the message database. Any other code shows a failure toast with the code.
                    if (error.errorCode == 200) {
                        DBECMessageTools.getInstance().update(msg);
                        ToastUtil.showMessage("处理成功");
                    } else {
                        ToastUtil.showMessage("处理失败[" + error.errorCode + "]");
                    }
                }

                @Override
                public void onProgress(String msgId, long totalByte, long progressByte) {

                }
            });
        }
    }


}
