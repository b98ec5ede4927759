/*
 * Lists join-group requests and lets the user approve them. Approving calls the SDK's
 * ackJoinGroupRequest. On success, or on the two error codes treated as already handled, the
 * request is saved with status 1 and the adapter is told to refresh; any other error shows the SDK
 * message. The list also refreshes whenever the subscribed broadcast arrives. The adapter is
 * finished and cleared in onDestroy.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.ProposerMsg;
import com.yuntongxun.plugin.im.dao.dbtools.DBProposerMsgTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;

public class ProposerMsgActivity extends SuperPresenterActivity {

    private View emptyLayout;
    private TextView emptyText;
    private RecyclerView mRecyclerView;
    private ProposerMsgAdapter msgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("群通知");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_proposermsg);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        msgAdapter = new ProposerMsgAdapter(this);
        msgAdapter.setCallBack(new ProposerMsgAdapter.CallBack() {
            @Override
            public void onPass(ProposerMsg msg) {
                ECDevice.getECGroupManager().ackJoinGroupRequest(msg.getGroupId(), msg.getProposer(), ECAckType.AGREE, new ECGroupManager.OnAckJoinGroupRequestListener() {
                    @Override
                    public void onAckJoinGroupRequestComplete(ECError ecError, String s, String s1) {
                        // 200 is success. 590017 and 590050 get the same local update plus a toast
                        // saying the request was already processed, so the stored status matches
                        // either way.
                        if (ecError.errorCode == 200) {
                            msg.setStatus(1);
                            DBProposerMsgTools.getInstance().update(msg);
                            // The SDK callback can arrive after onDestroy has cleared msgAdapter,
                            // hence the null check.
                            if (msgAdapter != null)
                                msgAdapter.notifyChanged();
                        } else if (ecError.errorCode == 590017 || ecError.errorCode == 590050) {
                            ToastUtil.showMessage("该人员的进群审核已被处理");
                            msg.setStatus(1);
                            DBProposerMsgTools.getInstance().update(msg);
                            if (msgAdapter != null)
                                msgAdapter.notifyChanged();
                        } else {
                            ToastUtil.showMessage(ecError.errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onItemClick(ProposerMsg msg) {
                IMPluginHelper.initAvatarClickListener(ProposerMsgActivity.this, msg.getProposer());
            }
        });
        mRecyclerView.setAdapter(msgAdapter);
        // Initial fill, once the adapter is attached.
        msgAdapter.notifyChanged();
        emptyLayout = findViewById(R.id.emptyLayout);
        emptyText = (TextView) findViewById(R.id.emptyText);
        // Only the text is set here; whether emptyLayout is shown is decided elsewhere.
        emptyText.setText("暂无消息");
    }

    @Override
    protected String[] getReceiverAction() {
        // The base class subscribes to these actions; handleReceiver checks for the same string
        // before refreshing.
        return new String[]{"com.yuntongxun.im.intent.ACTION_HAS_ECPROPOSERMSG"};
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("com.yuntongxun.im.intent.ACTION_HAS_ECPROPOSERMSG".equals(intent.getAction())) {
           if (msgAdapter != null)
               msgAdapter.notifyChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_proposer_msg;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that late SDK callbacks and broadcasts find null and skip refreshing.
        if (msgAdapter != null) {
            msgAdapter.finish();
            msgAdapter = null;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // This screen uses no presenter.
        return null;
    }
}
