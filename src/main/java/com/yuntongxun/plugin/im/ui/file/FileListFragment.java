/*
 * Shows a paged list of file-message records fetched from a REST service, grouped under day
 * headers, with keyword search, a sent/received filter and per-item share, favorite and delete.
 * onActivityCreated binds views and listeners in init and requests the first page. getFileList
 * appends each page to listRequests, rebuilds the display rows in FileList, notifies the adapter
 * and calls closeRefreshDailog, which uses dataTime to tell a first page from a load-more. Item
 * actions look the message up in the local database by id and otherwise build an RXMessage from
 * the record. Download progress reaches the adapter through the listener registered in onResume
 * and cleared in onDestroy.
 */
package com.yuntongxun.plugin.im.ui.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.AbsRongXinActivity;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.FileListBean;
import com.yuntongxun.plugin.im.net.model.GetFileListRequest;
import com.yuntongxun.plugin.im.ui.chatting.helper.IMChattingHelper;
import com.yuntongxun.plugin.im.ui.file.adapter.FileListAdapter;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;
import com.yuntongxun.plugin.im.view.FileSubMenuHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文件列表界面
 */
public class FileListFragment extends CCPFragment implements FileListAdapter.OnVideoClickListener, View.OnClickListener,FileSubMenuHelper.OnMenuClickListener, IMChattingHelper.OnDownFileListener {

    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    /**
     * Display rows built from listRequests, where each record yields a file row and sometimes a
     * date row before it; this list is given to the adapter, which is notified after each change.
     */
    private List<FileListBean> FileList; //列表集合
    /**
     * Holds the message most recently looked up or built; each click or menu action overwrites it.
     */
    private RXMessage message;
    /**
     * Raw records from every page fetched for the current query, in arrival order; FileList is
     * rebuilt from it.
     */
    private List<GetFileListRequest.ResultBean> listRequests;
    private int type = -1; //-1表示所有 1发送 2接收
    /**
     * Prefix from the latest successful response, joined with each record's file path in
     * CreatMessage; empty until a response succeeds.
     */
    private String downloadUrl = "";
    /**
     * Paging cursor sent with each request; empty asks for a first page, and closeRefreshDailog
     * resets it after every answer.
     */
    private String dataTime = ""; //最后一条数据的创建时间
    private RefreshLayout mRefreshLayout;
    private ImageView search_iv,shaixuan_iv;
    private TextView tip_tv;
    private EditText input_search_et;
    private View clearBtn;
    private TextView cancel_btn;
    private View search_layout,title_layout;
    // 搜索筛选过滤
    private FileSubMenuHelper mFileSubMenuHelper;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and the adapter must exist before the first request, because its callback uses
        // both.
        init();
        getFileList(type,""); //获取文件列表
    }



    private void init() {
        recyclerView = ((RecyclerView) findViewById(R.id.recycleview));
        search_iv = ((ImageView) findViewById(R.id.search_iv));
        shaixuan_iv = ((ImageView) findViewById(R.id.shaixuan_iv));
        tip_tv = ((TextView) findViewById(R.id.tip_tv));
        cancel_btn = ((TextView) findViewById(R.id.cancel_btn));
        input_search_et = ((EditText) findViewById(R.id.input_search_et));
        clearBtn =  findViewById(R.id.clear_btn);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.pull_down_view);
        search_layout = findViewById(R.id.search_layout);
        title_layout = findViewById(R.id.title_layout);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        FileList = new ArrayList<FileListBean>();
        listRequests = new ArrayList<GetFileListRequest.ResultBean>();
        adapter = new FileListAdapter(getActivity(), FileList,this);
        recyclerView.setAdapter(adapter);
        search_iv.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        shaixuan_iv.setOnClickListener(this);
        //搜索监听
        input_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search runs for an action delivered without a KeyEvent, or on key down
                    // only when one comes with it. Returning false lets the editor's default
                    // handling run as well.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Closes any shown dialog before the new search starts.
                        dismissDialog();
                        //搜索发送关键词请求
                        clearBtn.setVisibility(!(TextUtils.isEmpty(v.getText().toString())) ?View.VISIBLE : View.GONE);
                        // A new keyword starts a new result set, so earlier pages are dropped
                        // before the request.
                        listRequests.clear();
                        getFileList(type,v.getText().toString());
                    }
                }
                return false;
            }
        });

        //刷新控件
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Every record ends in a file row, so the last row carries the newest cursor; for
                // records A and B on the same day the rows are date A, file A, file B, and
                // dataTime becomes B's msgDateCreated. With no rows, dataTime stays empty and a
                // first page is requested.
                if(FileList.size() > 1){
                    dataTime = FileList.get(FileList.size()-1).resultBean.getMsgDateCreated();
                }
               // Load-more reuses the search text and the stored type filter.
               getFileList(type,input_search_et.getText().toString());
            }
        });
    }

    /**
     * An empty dataTime means the answer was for a first page (start, search, filter or cancel),
     * so the refresh is finished; otherwise it was a load-more, which either finishes or, with no
     * more data, shows a toast. setNoMoreData then turns load-more off when isdata is false, and
     * clearing dataTime makes the next request a first page unless load-more sets it again.
     */
    public void closeRefreshDailog(boolean isdata) {
        if(TextUtil.isEmpty(dataTime)){
            mRefreshLayout.finishRefresh();
        }else{
            if(!isdata){
                ToastUtil.showMessage(getString(R.string.comm_no_more_data));
            }else{
                mRefreshLayout.finishLoadMore();
            }
        }
        mRefreshLayout.setNoMoreData(!isdata);//false表示有数据，true表示无数据
        dataTime = "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_file_list_fragment;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * 获得列表
     */
    private void getFileList(int type,String keyword) {
        // Runs before RXConfig.REST_HOST and the other config values are read for this request.
        RXConfig.initBaseIp();
        IMRequestUtils.getFileList(RXConfig.REST_HOST, RXConfig.APP_ID, RXConfig.APP_TOKEN, type,keyword,dataTime, new Callback<GetFileListRequest>() {
            @Override
            public void onResponse(Call<GetFileListRequest> call, Response<GetFileListRequest> response) {
                // The response is appended to listRequests, and FileList is then rebuilt from
                // every page gathered so far. Callers that start a new query (search, filter,
                // cancel) must clear listRequests first. Load-more does not clear it, so pages
                // accumulate. An answer that comes after the screen has left is dropped.
                if (getActivity() == null) {
                    return;
                }
                boolean hasMore = false;
                // Only a body whose status code is "000000" updates the records; any other answer
                // leaves the rows as they were.
                if (response.body() != null && response.body().getStatusCode().equals("000000")) {
                    // A page of 50 or more records means more may follow; for example 50 records
                    // gives true and 37 gives false.
                    hasMore = response.body().getResult().size() >= 50;
                    listRequests.addAll(response.body().getResult());
                    // Each successful page replaces the prefix, so CreatMessage uses the one from
                    // the latest page.
                    downloadUrl = response.body().getDownloadUrl();
                    // FileList is rebuilt from all records rather than extended; for records dated
                    // Monday, Monday and Tuesday the rows become date, file, file, date, file,
                    // five in all.
                    FileList.clear();
                    for (int i = 0; i < listRequests.size(); i++) {

                        // The first record always gets a date row (flag 1) plus a file row (flag
                        // 0). After that, a record gets a date row before its file row only when
                        // its day label from DateUtil.getHistoryVideoTime differs from the
                        // previous record's label.
                        if(i == 0){
                            FileList.add(new FileListBean(listRequests.get(i),1));
                            FileList.add(new FileListBean(listRequests.get(i),0));
                        }

                        // The day label is computed for both neighbours, and this test and the
                        // next one are exact opposites, so each later record takes one of the two
                        // branches.
                        if (i > 0 && DateUtil.getHistoryVideoTime(getActivity(), listRequests.get(i - 1).getCreateTime()).equals(DateUtil.getHistoryVideoTime(getActivity(), listRequests.get(i).getCreateTime()))) {
                            //加入文件，不显示时间日期
                            FileList.add(new FileListBean(listRequests.get(i),0));
                        }
                        if (i > 0 && !DateUtil.getHistoryVideoTime(getActivity(), listRequests.get(i - 1).getCreateTime()).equals(DateUtil.getHistoryVideoTime(getActivity(), listRequests.get(i).getCreateTime()))) {
                            //加入文件,需要显示时间日期
                            FileList.add(new FileListBean(listRequests.get(i),1));
                            FileList.add(new FileListBean(listRequests.get(i),0));
                        }
                    }
                }
                // Runs even when the status was not "000000", redrawing the unchanged rows.
                adapter.notifyDataSetChanged();
                // Only a full page of 50 keeps load-more enabled. This also runs when the status
                // code is not "000000", which ends load-more.
                closeRefreshDailog(hasMore);
            }

            @Override
            public void onFailure(Call<GetFileListRequest> call, Throwable t) {
                // A network failure passes true, which keeps load-more enabled so the user can try
                // again.
                ToastUtil.showMessage(R.string.yhc_str_check_network);
                closeRefreshDailog(true);
            }
        });
    }


    /**
     * 删除
     */
    private void delFileHistory(FileListBean fileListBean) {
        // Deletes on the server by record id; the list changes only when the server answers with
        // status "000000", and a failed call changes nothing.
        IMRequestUtils.delFileHistory(fileListBean.resultBean.getId(), RXConfig.APP_ID, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if(response.isSuccessful()){
                    if(response.body().get("statusCode").equals("000000")){
                        // The record leaves listRequests too, so the next rebuild of FileList
                        // does not bring it back.
                        FileList.remove(fileListBean);
                        listRequests.remove(fileListBean.resultBean);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * Toggles the filter popup, which is created once and then reused; when shown it opens
     * anchored to the filter icon with no offset.
     */
    private void controlPlusSubMenu() {
        if (mFileSubMenuHelper == null) {
            mFileSubMenuHelper = new FileSubMenuHelper(getActivity(), this);
        }
        if (mFileSubMenuHelper.isShowing()) {
            mFileSubMenuHelper.dismiss();
        } else {
            mFileSubMenuHelper.setOnDismissListener(null);
            mFileSubMenuHelper.setLacation(shaixuan_iv, 0, 0);
            mFileSubMenuHelper.tryShow();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_iv) { //搜索
             // Only swaps the title bar for the search bar; no request is made until a search is
             // sent from the keyboard.
             search_layout.setVisibility(View.VISIBLE);
             title_layout.setVisibility(View.GONE);
        } else if (id == R.id.cancel_btn) {
            search_layout.setVisibility(View.GONE);
            title_layout.setVisibility(View.VISIBLE);
            input_search_et.setText("");
            // Cancelling drops the search results and refetches the first page with an empty
            // keyword.
            listRequests.clear();
            // The stored filter and tip_tv stay, so this and later load-more and search requests
            // use the same filter.
            getFileList(type,""); //取消搜索，按当前筛选重新获取文件
        } else if (id == R.id.clear_btn) {
            // Only empties the field; the list keeps the last search results until another search
            // or cancel.
            input_search_et.setText("");
        }else if (id == R.id.shaixuan_iv) {
            controlPlusSubMenu(); //筛选
        }
    }


    @Override
    public void onMenuTypeClick(int type) {
        // A new filter drops the collected records, and storing type makes later load-more and
        // search requests use it too.
        listRequests.clear();
        this.type = type;
        getFileList(type,""); //筛选
        // Only -1, 1 and 2 set the tip text; any other value leaves the previous text.
        if(type == -1){
            tip_tv.setText(getString(R.string.str_file_all));
        }else if(type == 1){
            tip_tv.setText(getString(R.string.str_file_send));
        }else if(type == 2){
            tip_tv.setText(getString(R.string.str_file_receive));
        }
    }

    @Override
    public void onMoreClick(FileListBean fileListBean, View view) {
        // Builds a menu whose item ids 1, 2 and 3 mean share, favorite and delete; an exception
        // while building or showing it ends the call without a menu.
        try {
            if(null == fileListBean || null == fileListBean.resultBean){
                return;
            }
            RXContentMenuHelper helper = new RXContentMenuHelper(getActivity());
            helper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                @Override
                public void OnCreateActionMenu(ActionMenu menu) {
                    menu.add(1, R.string.app_share);
                    menu.add(2, R.string.app_favorite);
                    menu.add(3, R.string.app_delete);
                }
            });
            helper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                @Override
                public void OnActionMenuSelected(MenuItem item, int pos) {
                    int id = item.getItemId();
                    // Share and favorite both prefer the message stored locally under the record's
                    // message id, and build one from the record when none is found.
                    if (id == 1) {
                        message = DBECMessageTools.getInstance().getECMessage(fileListBean.resultBean.getMsgId());
                        if (message != null) {
                            ForwardHelper.getInstance().startForwardSingleMessage(getActivity(), message);
                        } else {
                            message = CreatMessage(fileListBean, ECMessage.Type.FILE);
                            ForwardHelper.getInstance().startForwardSingleMessage(getActivity(), message);
                        }
                    } else if (id == 2) {
                        message = DBECMessageTools.getInstance().getECMessage(fileListBean.resultBean.getMsgId());
                        if (message != null) {
                            IMPluginManager.getManager().favoriteECMessage(getActivity(), message.toMessage());
                        } else {
                            message = CreatMessage(fileListBean, ECMessage.Type.FILE);
                            // Sets the sender again on the built message before it is converted
                            // for favoriting.
                            message.setFrom(fileListBean.resultBean.getMsgSender());
                            IMPluginManager.getManager().favoriteECMessage(getActivity(), message.toMessage());
                        }
                    } else if (id == 3) {
                        delFileHistory(fileListBean);
                    }
                }
            });
            helper.show();
        }catch (Exception e){
        }
    }

    /**
     * The host activity must be an AbsRongXinActivity, since it is cast to one before the file
     * click is handled.
     */
    @Override
    public void onItemClick(FileListBean fileListBean,View view) {
        //消息id查询会话记录数据库是否存在
        message = DBECMessageTools.getInstance().getECMessage(fileListBean.resultBean.getMsgId());
        if (message != null) {
            FileHelper.getInstance().handleClickFileMessage((AbsRongXinActivity) getActivity(), message);
        } else {
            message = CreatMessage(fileListBean, ECMessage.Type.FILE);
            FileHelper.getInstance().handleClickFileMessage((AbsRongXinActivity) getActivity(), message);
        }
    }

    /**
     * Builds a file message from the record alone and also stores it in the message field; the
     * remote URL is downloadUrl plus the record's path, so "d/" and "a.txt" give "d/a.txt", and
     * before any successful response it is the path alone.
     */
    public RXMessage CreatMessage(FileListBean fileListBean, ECMessage.Type type) {
        message = new RXMessage();
        message.setType(type);
        message.setMsgId(fileListBean.resultBean.getMsgId());
        message.setUserData("");
        message.setFrom(fileListBean.resultBean.getMsgSender());
        message.setTo(fileListBean.resultBean.getMsgReceiver());
        message.setMsgTime(fileListBean.resultBean.getMsgTime());
        ECFileMessageBody fileMessageBody = new ECFileMessageBody();
        fileMessageBody.setLength(fileListBean.resultBean.getMsgFileSize());
        fileMessageBody.setFileName(fileListBean.resultBean.getMsgFileName());
        fileMessageBody.setRemoteUrl(downloadUrl + fileListBean.resultBean.getMsgFileUrl());
        message.setBody(fileMessageBody);
        return message;
    }

    @Override
    public void done(String path, boolean isError, String msg) {
        // Forwards a finished or failed download to the adapter, which matches it by path; the
        // null check covers a callback before init has run.
        if (adapter != null) {
            adapter.notifyDataProgress(path, isError, msg);
        }
    }

    @Override
    public void onProgress(String filePath, long progress, long total) {
        if (adapter != null) {
            // Forwards byte progress for the file at filePath to the adapter.
            adapter.notifyDataProgress(filePath, progress, total);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and clearing only in onDestroy keeps progress reaching this list while
        // the screen is paused.
        IMChattingHelper.getInstance().setOnDownFileListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        IMChattingHelper.getInstance().setOnDownFileListener(null);
    }
}
