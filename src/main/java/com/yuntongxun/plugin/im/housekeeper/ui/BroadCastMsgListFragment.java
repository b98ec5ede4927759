/*
 * Shows the broadcast conversations held by BroadCastMsgListAdapter and turns taps on a row into a
 * broadcast chat screen. A tap on a row's send or more view takes the title from the last message,
 * stores the session id under SID_BROADCAST, loads the receivers from DBSelectBroadBeanTools and
 * opens NewChattingActivity with them. Sending is allowed only when the tap came from the send
 * view. A separate view opens BroadCastMsgCreatActivity to write a new broadcast. mAdapter stays
 * null until initView runs, so initView must come before any adapter use.
 */
package com.yuntongxun.plugin.im.housekeeper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.utils.ConfToasty;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.SelectBroadBean;
import com.yuntongxun.plugin.im.dao.dbtools.DBSelectBroadBeanTools;
import com.yuntongxun.plugin.im.housekeeper.adapter.BroadCastMsgListAdapter;
import com.yuntongxun.plugin.im.ui.rongsheng.BroadCastMsgCreatActivity;
import com.yuntongxun.plugin.im.ui.rongsheng.NewChattingActivity;

import java.util.ArrayList;
import java.util.List;

public class BroadCastMsgListFragment extends UITabFragment {
    public static final String TAG = "RongXin.BroadCastMsgListFragment";

    /**
     * Shown only while the adapter reports an empty list through onEmptyMeetingNews.
     */
    private TextView emptyTips;
    private BroadCastMsgListAdapter mAdapter;
    private ListView mListView;
    private TextView newMsg_tv;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        mAdapter.notifyChange();
    }

    /**
     * Binds the views, creates the adapter with its row callbacks and attaches it. The send and
     * more callbacks differ only in the canSendMsg flag they pass on, true for send and false for
     * more.
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.ytx_list);
        emptyTips = (TextView) findViewById(R.id.emptyTips);
        newMsg_tv = (TextView) findViewById(R.id.newMsg_tv);
        mAdapter = new BroadCastMsgListAdapter(getActivity());
        mAdapter.setEmptyMeetingNewsListener(new BroadCastMsgListAdapter.OnEmptyMeetingNewsListener() {
            @Override
            public void onEmptyMeetingNews(boolean isEmpty) {
                emptyTips.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClickSendTv(int postion) {
                goNewChattingActivity(postion, true);
            }

            @Override
            public void onClickMoreTv(int postion) {
                goNewChattingActivity(postion, false);
            }

        });
        mListView.setAdapter(mAdapter);
        mAdapter.notifyChange();

        // Each tap starts a fresh BroadCastMsgCreatActivity from this fragment's context.
        newMsg_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BroadCastMsgCreatActivity.class);
                startActivity(intent);
            }
        });


        /**
         * 长按列表弹出上下文菜单
         */
        registerForContextMenu(mListView);
        mListView.setLongClickable(true);
        // Returns false so the long press is not consumed here and can still reach the context
        // menu registered above.
        mListView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Reads the msgTitle key from the JSON user data of the conversation's last message, so user
     * data with msgTitle set to Notice gives Notice. It returns an empty string when there is no
     * last message, when the user data is empty, or when the key is absent.
     */
    private String getTitle(RXConversation rxConversation) {
        RXMessage rxMessage = mAdapter.getLastRXMessageOfConversation(rxConversation);
        if (rxMessage != null) {
            String userData = rxMessage.getUserData();
            if (!TextUtils.isEmpty(userData)) {
                JSONObject jsonObject = JSON.parseObject(userData, JSONObject.class);
                if (jsonObject != null && jsonObject.containsKey("msgTitle")) {
                    return jsonObject.getString("msgTitle");
                }
            }
        }

        return "";
    }


    /**
     * 本地显示数据
     */
    private void showData(RXMessage rxMessage) {
        String userData = rxMessage.getUserData();
        if (!TextUtils.isEmpty(userData)) {
            JSONObject jsonObject = JSON.parseObject(userData, JSONObject.class);
            if (jsonObject != null) {
                String groupId = "";
                String groupIdTitle = "";
                if (jsonObject.containsKey("groupId")) {
                    groupId = jsonObject.getString("groupId");
                }

                if (jsonObject.containsKey("groupName") && jsonObject.containsKey("senderName")) {
                    groupIdTitle = String.format("%s邀请您加入群%s",
                            jsonObject.getString("senderName"), jsonObject.getString("groupName"));
                }

                String groupInfo = "";
                if (jsonObject.containsKey("groupInfo")) {
                    groupInfo = jsonObject.getString("groupInfo");
                }

                String senderId = "";
                if (jsonObject.containsKey("senderId")) {
                    senderId = jsonObject.getString("senderId");
                }
            }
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
    public int getLayoutId() {
        return R.layout.broadcast_msg_fragment;
    }

    @Override
    public void onTabFragmentClick() {

    }

    /**
     * Refreshes the adapter on every return to the foreground, then asks the list to jump to the
     * position equal to its item count, which is toward its last row.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyChange();
            SmoothScrollToPosition.setSelection(mListView, mListView.getCount(), false);
        }
    }


    @Override
    public void onReleaseTabUI() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Packs the chat target into a Bundle and starts NewChattingActivity with the new-task flag.
     * The user-account and department lists go into the bundle only when they are non-empty, so
     * the chat screen sees a missing key rather than an empty list. Any exception while building
     * or starting the intent is logged instead of thrown.
     */
    private void startSingChat(Activity activity, String title, ArrayList<String> userAccounts, ArrayList<Integer> departIds, boolean isAll,long broadCastGroupId, boolean canSendMsg) {
        try {
            Intent intent = new Intent(activity,
                    NewChattingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("broad_cast_title", title);
            bundle.putLong("broad_cast_groupid", broadCastGroupId);
            if (userAccounts != null && userAccounts.size() > 0) {
                bundle.putStringArrayList("broad_cast_BROAD_CAST_userAccounts", userAccounts);
            }
            if (departIds != null && departIds.size() > 0) {
                bundle.putIntegerArrayList("broad_cast_departIds", departIds);
            }
            bundle.putBoolean("broad_cast_isAll", isAll);
            bundle.putBoolean("broad_cast_is_can_send_msg", canSendMsg);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtil.e("BroadCastMsgCreatActivity", e.getMessage());
        }
    }

    /**
     * 跳转广播详情界面
     *
     * @param index
     */
    private void goNewChattingActivity(int index, boolean canSendMsg) {
        // Does nothing unless the row exists and its conversation id is positive; that id becomes
        // the broadcast group id handed to the chat screen.
        if (mAdapter != null && mAdapter.getItem(index) != null) {
            RXConversation rxConversation = (RXConversation) mAdapter.getItem(index);
            if (rxConversation != null) {
                long groupId = rxConversation.getId();
                if (groupId > 0) {
                    ArrayList<String> userAccounts = new ArrayList<>();
                    ArrayList<Integer> departIds = new ArrayList<>();
                    String title = getTitle(rxConversation);
                    // The session id is stored before the receiver query and before it is known
                    // whether navigation happens, so it is saved even when no receivers are found.
                    AppMgr.savePreference(ECPreferenceSettings.SID_BROADCAST, rxConversation.getSessionId());
                    /**
                     * 查询该会话下的所有广播接收者
                     */
                    List<SelectBroadBean> list = DBSelectBroadBeanTools.getInstance().getSelectBroadBean(rxConversation.getSessionId());
                    // Sorts the receiver rows by authorizerType: 0 marks the broadcast as sent to
                    // all, 1 adds the receiver id as a department id parsed to Integer, and 2 adds
                    // it as a user account. Any other type is skipped. For example, rows of type
                    // 0, type 1 with id 12, and type 2 with id u01 give isAll true, departIds [12]
                    // and userAccounts [u01].
                    boolean isAllNow = false;
                    if (list != null && list.size() > 0) {
                        for (SelectBroadBean bean : list) {
                            if (bean != null) {
                                int authorizerType = bean.getAuthorizerType();
                                switch (authorizerType) {
                                    case 0:
                                        isAllNow = true;
                                        break;
                                    case 1:
                                        departIds.add(Integer.valueOf(bean.getReceiverId()));
                                        break;
                                    case 2:
                                        userAccounts.add(bean.getReceiverId());
                                        break;
                                }
                            }
                        }
                        // The chat opens only when the session has at least one stored receiver
                        // row; with none, the tap only leaves the saved session id behind.
                        startSingChat(getActivity(), title, userAccounts, departIds, isAllNow,groupId, canSendMsg);


                    }
                }
            }
        }
    }

    /**
     * 长按弹出菜单
     *
     * @param menu
     * @param v
     * @param menuInfo
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Fills the long-press menu from im_br_commen_menu using the host activity's inflater.
        getActivity().getMenuInflater().inflate(R.menu.im_br_commen_menu, menu);

    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.im_br_resert) {
            ConfToasty.success("待开发");
            return true;
        }
        return false;
    }


    private static class SmoothScrollToPosition {


        static void setSelectionFromTop(ListView listView, final int position, int offset, boolean playAnim) {
            if (listView == null) {
                return;
            }
            LogUtil.i(TAG, "setSelectionFromTop position " + position + " smooth " + playAnim);
            listView.setItemChecked(position, true);
            listView.setSelectionFromTop(position, offset);
        }

        /**
         * Calls setItemChecked on the target row and then setSelection, which moves there at once;
         * the playAnim flag only appears in the log line.
         */
        static void setSelection(ListView listView, final int position, boolean playAnim) {
            if (listView == null) {
                return;
            }
            LogUtil.i(TAG, "setSelection position " + position + " smooth " + playAnim);
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }


        static void smoothScrollToPosition(final ListView listView, final int position) {
            if (listView.getFirstVisiblePosition() - position >= 10) {
                if (position < 10) {
                    listView.setSelection(10);
                }
            }
            listView.setSelection(position);
            listView.post(new Runnable() {

                @Override
                public void run() {
                    listView.smoothScrollToPosition(position);
                }
            });
        }
    }
}
