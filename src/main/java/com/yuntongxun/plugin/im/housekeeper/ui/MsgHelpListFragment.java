/*
 * Lists assistant messages about group invitations and lets the user act on them. When the view
 * opens, the fragment builds the adapter, zeroes the invite conversation's unread count, and
 * registers itself as the InviteGroupDialog listener, so InviteGroupDialogActivity can refresh the
 * list after it changes a message's click state. Tapping an item marks it read and then, depending
 * on its type and click state, shows a toast, does nothing, or opens the invite dialog. The
 * listener is cleared in onDestroyView.
 */
package com.yuntongxun.plugin.im.housekeeper.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.housekeeper.adapter.MsgHelpListAdapter;
import com.yuntongxun.plugin.im.housekeeper.bean.MsgHelpBean;

public class MsgHelpListFragment extends UITabFragment implements InviteGroupDialog.UpdateMsgHelpAdapterListener {
    private ListView mListView;
    private MsgHelpListAdapter mAdapter;
    private TextView emptyTips;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        mAdapter.notifyChange();
        // The singleton holds one listener at a time, so the most recently created fragment
        // receives the refresh calls until onDestroyView clears it.
        InviteGroupDialog.getInstance().setUpdateMsgHelpAdapterListener(this);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.ytx_list);
        emptyTips = (TextView) findViewById(R.id.emptyTips);
        mAdapter = new MsgHelpListAdapter(getActivity());
        // The adapter reports whether it is empty when it refreshes, and the tip view is shown or
        // hidden from that report.
        mAdapter.setEmptyMeetingNewsListener(new MsgHelpListAdapter.OnEmptyMeetingNewsListener() {
            @Override
            public void onEmptyMeetingNews(boolean isEmpty) {
                emptyTips.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        });
        mListView.setAdapter(mAdapter);
        mAdapter.notifyChange();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions include list headers, so the header count is subtracted; with one
                // header, tapped position 3 maps to adapter item 2.
                int headNum = mListView.getHeaderViewsCount();
                if (position < headNum) {
                    return;
                }
                position = position - headNum;
                if (mAdapter != null && mAdapter.getItem(position) != null) {
                    MsgHelpBean msgHelpBean = (MsgHelpBean) mAdapter.getItem(position);
                    if (msgHelpBean != null) {
                        // 已读未读标注
                        RXMessage rxMessage = DBECMessageTools.getInstance().getECMessage(msgHelpBean.getMsgId());
                        // A non-zero read flag means unread. The message is stored as read, the
                        // list is refreshed, and the invite conversation's counter is lowered by
                        // one, but never below zero.
                        if (rxMessage.getIsRead() != 0) {
                            rxMessage.setIsRead(0);
                            DBECMessageTools.getInstance().update(rxMessage,false);
                            mAdapter.notifyChange();
                            RXConversation rxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId("TYPE_HGroupInvite_SESSION_ID");
                            if (rxConversation != null) {
                                int count = rxConversation.getUnreadCount() - 1;
                                count = count >= 0 ? count : 0;
                                rxConversation.setUnreadCount(count);
                                DBRXConversationTools.getInstance().update(rxConversation);
                            }
                        }

                        // 大群验证消息不弹窗
                        if(mAdapter.isTYPE_LargeGroupVerify(msgHelpBean.getMsgTypeEx())){
                            return;
                        }

                        // Click state "1" or "2" means InviteGroupDialogActivity has already
                        // recorded a choice, so a toast only repeats it; any other state opens the
                        // dialog.
                        if("1".equals(msgHelpBean.getClickState())){
                            ConfToasty.success("您已加入该群");
                        }else if("2".equals(msgHelpBean.getClickState())){
                            ConfToasty.success("您已拒绝加入该群");
                        }else{
                            // 弹窗
                            InviteGroupDialogActivity.showInviteGroupDialogActivity(RongXinApplicationContext.getContext(),rxMessage);
                        }
                    }
                }
            }
        });

        // Opening the list resets the conversation's unread counter to 0, while each message keeps
        // its own unread flag until it is tapped.
        RXConversation rxConversation = DBRXConversationTools.getInstance().queryConversionBySessionId("TYPE_HGroupInvite_SESSION_ID");
        if (rxConversation != null) {
            rxConversation.setUnreadCount(0);
            DBRXConversationTools.getInstance().update(rxConversation);
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
    }


    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onReleaseTabUI() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.msg_help_fragment;
    }


    @Override
    public void onDestroyView() {
        // The listener is cleared before the view goes away, so the dialog no longer calls
        // notifyChange on a destroyed list.
        InviteGroupDialog.getInstance().setUpdateMsgHelpAdapterListener(null);
        super.onDestroyView();
    }


    @Override
    public void onTabFragmentClick() {
    }

    @Override
    public void msgHelpAdapterNotify() {
        if (mAdapter != null) {
            mAdapter.notifyChange();
        }
    }
}
