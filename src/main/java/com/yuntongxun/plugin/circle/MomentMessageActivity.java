/*
 * Shows moment messages read from DBMomentMessageTools in a RecyclerView whose base adapter is
 * wrapped by a load-more adapter. onCreate reads the type extra, then calls initView, initEvent
 * and initData in that order. Each load queries the database synchronously with limit and
 * refreshTime, then after a delay on the UI thread appends the rows, sets the footer mode and
 * calls refreshState to switch between the list and the empty view. Type 0 starts with a
 * click-to-load footer, and tapping it switches the screen to type 1 with pages of 10.
 */
package com.yuntongxun.plugin.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.circle.adapter.momentMessage.MomentMessageBaseAdapter;
import com.yuntongxun.plugin.circle.adapter.momentMessage.MomentMessageLoadMoreAdapter;
import com.yuntongxun.plugin.circle.dao.DBMomentMessageTools;
import com.yuntongxun.plugin.circle.dao.bean.MomentMessage;
import com.yuntongxun.plugin.circle.helper.MomentManager;
import com.yuntongxun.plugin.circle.view.CircleLoadView;
import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.common.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈消息
 */
public class MomentMessageActivity extends SuperPresenterActivity{

    /**
     * Intent key for the screen type; a missing extra reads as 0.
     */
    public final static String EXTRA_TYPE = "extra_type";
    private List<MomentMessage> messageList = new ArrayList<MomentMessage>();
    private MomentMessageLoadMoreAdapter mAdapter;
    private MomentMessageBaseAdapter baseAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Query cursor: set to the current time for type 1, then replaced by the last shown message's
     * time before each later query.
     */
    private String refreshTime;
    /**
     * Passed to the query unchanged: -1 while type is 0, and 10 once type becomes 1 at start or
     * after the footer click.
     */
    private int limit = -1;
    private int type;
    private View emptyTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getIntExtra(EXTRA_TYPE,0);
        // initView creates baseAdapter and mAdapter, which initEvent dereferences, so this order
        // is required.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected String[] getReceiverAction() {
        // Broadcast actions this screen subscribes to through the base class; handleReceiver
        // matches them again by action string.
        return new String[]{"com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE","com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT"};
    }

    @Override
    protected void handleReceiver(Context ctx, Intent intent) {
        super.handleReceiver(ctx, intent);
        if ("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_PRAISE".equals(intent.getAction())){

        }else if ("com.yuntongxun.laidian.intent.ACTION_UPDATE_CIRCLE_NEWS_COMMENT".equals(intent.getAction())){
        }
    }

    private void initData() {
        // For type 1 paging starts from the current time in milliseconds, as a string, with pages
        // of 10.
        if (type == 1){
            refreshTime = System.currentTimeMillis() +"";
            limit = 10;
        }
        // Only the UI update waits 300 ms; the database query inside runs immediately on this
        // thread.
        loadMomentMessage(300);
        // Runs right after the load is scheduled, so it happens before the delayed results are
        // shown.
        DBMomentMessageTools.getInstance().setMessageRead();
    }



    private void initEvent() {
        baseAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes messageList directly, and Long.parseLong throws
                // NumberFormatException if the version is not numeric.
                MomentMessage message = messageList.get(position);
                MomentManager.startMomentDetailsActivity(MomentMessageActivity.this,Long.parseLong(message.getVersion()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long presses are consumed with no action.
                return true;
            }
        });

        mAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Only MODE_LOAD loads more. The load-more click sets it, and so does a non-empty
                // load once type is not 0.
                if (mAdapter.getLoadMode() == CircleLoadView.MODE_LOAD) {
                    loadMomentMessage(300);
                }
            }
        });

        mAdapter.setClickLoadMoreListener(new CircleLoadView.OnClickLoadMoreListener() {
            @Override
            public void onClickLoadMore() {
                //点击查看更多
                type = 1;
                // From now on, loads page by 10 from the last shown message's time, and non-empty
                // results keep MODE_LOAD instead of the click footer.
                limit = 10;
                // Once the mode is MODE_LOAD, the next load-more request passes the check in
                // onLoadMoreRequested.
                mAdapter.switchMode(CircleLoadView.MODE_LOAD);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initView() {
        setActionBarTitle(getString(R.string.moment_comment_list));
        setActionMenuItem(0, getString(R.string.app_clear), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                RXAlertDialog alert = RXDialogMgr.showDialog(MomentMessageActivity.this,
                        null,
                        getString(R.string.clear_moment),
                        (dialog, w) ->{
                            // Deletes every stored message, empties the shared list and drops the
                            // footer; refreshState then hides the list and the clear item.
                            DBMomentMessageTools.getInstance().deleteAll();
                            messageList.clear();
                            mAdapter.switchMode(CircleLoadView.MODE_NONE);
                            mAdapter.notifyDataSetChanged();
                            refreshState();
                        },
                        null);
                // showDialog may return null, so the dialog is shown only when one was built.
                if(alert != null) {
                    alert.show();
                }
                return true;
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyTv = (View) findViewById(R.id.emptyTv);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter holds messageList itself, so appending to that list and notifying is how new
        // rows appear.
        baseAdapter = new MomentMessageBaseAdapter(this,R.layout.layout_moment_message_item,messageList);

        mAdapter = new MomentMessageLoadMoreAdapter(this,baseAdapter);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Type 1 starts without a footer until the first load sets one; type 0 shows the
        // click-to-load footer.
        mAdapter.switchMode(type == 1? CircleLoadView.MODE_NONE : CircleLoadView.MODE_CLICK_LOAD);
    }

    private void loadMomentMessage(long delay) {
        // Continues after the last shown row: with 10 rows whose last time is T, the query becomes
        // (limit, T).
        if (messageList != null && messageList.size() > 0){
            MomentMessage lastMessage = messageList.get(messageList.size() - 1 );
            refreshTime = lastMessage.getTime();
        }
        final List list = DBMomentMessageTools.getInstance().queryMomentMessage(limit,refreshTime);
        ECHandlerHelper.postDelayedRunnOnUI(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0){
                    messageList.addAll(list);
                    // Type 0 keeps the click footer, so the user must tap before more rows load;
                    // type 1 keeps MODE_LOAD for automatic paging.
                    mAdapter.switchMode(type == 0 ? CircleLoadView.MODE_CLICK_LOAD : CircleLoadView.MODE_LOAD);
                    mAdapter.notifyDataSetChanged();
                }else{
                    // An empty page removes the footer, so later load-more requests fail the
                    // MODE_LOAD check and stop.
                    mAdapter.switchMode(CircleLoadView.MODE_NONE);
                    mAdapter.notifyDataSetChanged();
                }
                refreshState();
            }
        },delay);
    }

    private void refreshState() {
        // Menu item 0 is the clear action, so it is shown only while there is something to clear.
        if (messageList != null && messageList.size() > 0){
            setSingleActionMenuItemVisibility(0,true);
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        }else{
            setSingleActionMenuItemVisibility(0,false);
            mRecyclerView.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_moment_message_list;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
