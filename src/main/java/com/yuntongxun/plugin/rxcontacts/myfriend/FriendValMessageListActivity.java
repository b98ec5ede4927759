/*
 * Shows the stored friend-request messages as a list and lets the user accept, open or delete
 * them. Every refresh goes through keHandler message 0, which is sent on resume, on a FriendHelper
 * notify callback and after a successful accept. That handler reloads the messages from the local
 * store into valMessageList and writes status 1 back for any sender who is already a friend. It
 * then marks the messages read and shows or hides the empty view. The activity registers itself as
 * FriendHelper's notify listener in onResume and removes that registration in onDestroy.
 */
package com.yuntongxun.plugin.rxcontacts.myfriend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.adapter.RecycleViewItemListener;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.common.EnterpriseManager;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXFriendValMessageTools;
import com.yuntongxun.plugin.rxcontacts.dao.bean.RXFriendValMessage;
import com.yuntongxun.plugin.rxcontacts.enterprise.SearchEntranceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请消息列表
 */
public class FriendValMessageListActivity extends ECSuperActivity implements RecycleViewItemListener,
        FriendValMessageListAdapter.OnOperateListener, FriendHelper.OnReceiveFriendNotifyListener {
    private RecyclerView recyclerView;
    private FriendValMessageListAdapter mAdapter;

    private View emptyLayout;
    private TextView emptyText;
    private ImageView emptyIv;

    /**
     * Filled only by the reload handler and shortened by the delete action; the adapter's row
     * positions index straight into it, so it must stay in the same order as the rows shown.
     */
    private List<RXFriendValMessage> valMessageList = new ArrayList<>();

    private RXContentMenuHelper mMenuHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        setActionBarTitle(R.string.new_friends);
        // The title-bar add action opens the search entrance screen rather than sending a request
        // from here.
        setActionMenuItem(0, R.mipmap.title_bar_add, getString(R.string.new_friends), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(new Intent(FriendValMessageListActivity.this, SearchEntranceActivity.class));
                return true;
            }
        });
    }


    private void initView() {
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The watermark is drawn as the list background, and only when the helper returns one.
        WaterMark highWaterMark = WaterMarkUtils.getHighWaterMark(this, getResources().getColor(R.color.water_mark_low_bg), getResources().getColor(R.color.water_mark_low_content),
                (int) getResources().getDimension(R.dimen.size_big), (int) getResources().getDimension(R.dimen.watermark_hor_padding), (int) getResources().getDimension(R.dimen.watermark_ver_padding));
        if (null != highWaterMark) {
            recyclerView.setBackground(highWaterMark.getBitmapDrawable());
        }

        mAdapter = new FriendValMessageListAdapter(this);
        mAdapter.setItemListener(this);
        mAdapter.setOnOperateListener(this);
        // Handed to the adapter while still empty; the first real load happens in onResume through
        // keHandler.
        mAdapter.setDatas(valMessageList);

        recyclerView.setAdapter(mAdapter);

        emptyLayout = findViewById(R.id.emptyLayout);
        emptyText = (TextView) findViewById(R.id.emptyText);
        emptyIv = (ImageView) findViewById(R.id.iv_empty);
        // The empty view's image and text are fixed here, but whether it is visible is decided
        // only by the reload handler and the delete action.
        emptyIv.setImageResource(R.drawable.no_group_icon);
        emptyIv.setVisibility(View.VISIBLE);
        emptyText.setText(getString(R.string.ytx_no_invitation));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycler_view_base;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so requests that arrived or were accepted while the screen was
        // hidden are shown.
        keHandler.sendEmptyMessage(0);
        FriendHelper.getInstance().setOnReceiveFriendNotifyListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the holder's getAdapterPosition at click time, so it matches
        // valMessageList after earlier removals.
        String account = valMessageList.get(position).getAccount();
        // The lookup matches either the employee account or the mobile number; if no employee is
        // found, the tap does nothing.
        RXEmployee employee = DBRXEmployeeTools.getInstance().queryEmployeeByAccountOrMTel(account);
        if (null != employee) {
            EnterpriseManager.doViewContactDetail(this, employee);
        }
    }

    /**
     * 打开上下文菜单
     */
    private void openContentMenu(final int itemPosition) {
        // The helper is created once and reused, but both listeners are set again on each call so
        // the delete acts on the row just long-pressed.
        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(this);
        }

        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            @Override
            public void OnCreateActionMenu(ActionMenu menu) {
                // 删除
                menu.add(1, R.string.app_delete);
            }
        });

        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            @Override
            public void OnActionMenuSelected(MenuItem item, int position) {
                switch (item.getItemId()) {
                    case 1:
                        // Item id 1 is the single delete entry added above. The row is removed
                        // from memory and the adapter is told before the stored copy is deleted,
                        // and the empty view appears once the last row is gone.
                        RXFriendValMessage valMessage = valMessageList.get(itemPosition);
                        valMessageList.remove(itemPosition);
                        mAdapter.notifyItemRemoved(itemPosition);
                        DBRXFriendValMessageTools.getInstance().delete(valMessage);
                        if (valMessageList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
        mMenuHelper.show();
    }

    @Override
    public boolean onItemLongClick(int position) {
        openContentMenu(position);
        return true;
    }

    /**
     * 好友申请
     */
    @Override
    public void onOpearteAddFriend(final int position) {
        final RXFriendValMessage valMessage = valMessageList.get(position);
        Log.d("friend valMessage = ", valMessage.getAccount());
        // On success the message becomes status 1, which the adapter shows as already added, and
        // read 0. It is saved with insert(…, true) and then reloaded so the row redraws.
        FriendHelper.getInstance().addFriend(this, valMessage, new FriendHelper.OnAddFriendListener() {
            @Override
            public void onAddFriendFailed() {
                ToastUtil.showMessage(getString(R.string.tip_add_friend_failed));
            }

            @Override
            public void onAddFriend() {
                ToastUtil.showMessage(getString(R.string.tip_add_friend_success));
                valMessage.setStatus(1);
                valMessage.setRead(0);
                DBRXFriendValMessageTools.getInstance().insert(valMessage, true);
                keHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override // FriendHelper.OnReceiveFriendNotifyListener 收到好友申请通知，刷新页面
    public void onReceiveFriendNotify() {
        // Posting to keHandler runs the reload on the handler's thread instead of inside the
        // FriendHelper callback.
        keHandler.sendEmptyMessage(0);
    }

    @SuppressLint("HandlerLeak")
    private Handler keHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                List<RXFriendValMessage> list = DBRXFriendValMessageTools.getInstance().queryFriendValMessageList();

                valMessageList.clear();
                valMessageList.addAll(list);

                // The loop runs to list.size(), which equals valMessageList.size() after addAll. A
                // sender who is already a friend has the status forced to 1 and saved, so a
                // request accepted elsewhere shows as added.
                for (int i = 0; i < list.size(); i++) {
                    RXFriendValMessage friendValMessage = valMessageList.get(i);
                    boolean isFriend = DBRXFriendTools.getInstance().isFriendExit(friendValMessage.getAccount());
                    if (isFriend) {
                        friendValMessage.setStatus(1);
                        DBRXFriendValMessageTools.getInstance().insert(friendValMessage, true);
                    }
                }

                mAdapter.notifyDataSetChanged();

                // Messages are marked read only after they have been loaded and shown.
                DBRXFriendValMessageTools.getInstance().setHasReaded();
                DBRXFriendValMessageTools.getInstance().setFriendValMsgListRead();
                if (valMessageList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener registration made in onResume.
        FriendHelper.getInstance().setOnReceiveFriendNotifyListener(null);
    }
}
