/*
 * Shows the messages bundled in a merged-forward message in a RecyclerView and forwards taps on
 * its rows to MultiMsgPresenter or to other screens. onCreate builds the list over mItems and
 * hands the message to the presenter. The presenter reports back through onDataLoadComplete or
 * onDataLoadFailed. The adapter calls the IMultiItemMsgView methods with a row position or a
 * content string, and each position-based handler checks the position against mItems before use.
 * Finished file and video downloads come back through their callbacks and open the local file.
 * onDestroy calls the presenter's deleteFileNotDownloaded before the activity goes away.
 */
package com.yuntongxun.plugin.im.ui.multi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.SuperPresenterActivity;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.presentercore.presenter.MultiMsgPresenter;
import com.yuntongxun.plugin.im.presentercore.view.IMultiMsgView;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPAnimImageView;
import com.yuntongxun.plugin.im.ui.file.FileHelper;
import com.yuntongxun.plugin.im.ui.file.ReaderOnlineActivity;
import com.yuntongxun.plugin.im.ui.multi.adapter.IMultiItemMsgView;
import com.yuntongxun.plugin.im.ui.multi.adapter.MultiMessageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a merged forward (extra MULTI_MESSAGE, the RXMessage whose file holds them):
 * the file is downloaded when needed, then each message shows in its row; images, videos, files,
 * links, locations and cards open from there.
 */
public class MultiMessageInfoActivity extends SuperPresenterActivity<IMultiMsgView, MultiMsgPresenter>
        implements IMultiMsgView, IMultiItemMsgView {

    /**
     * The adapter is given this same list instance, so its contents are changed in place with
     * clear and addAll rather than reassigned.
     */
    private final List<MultiMsgItem> mItems = new ArrayList<>();
    private MultiMessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.app_chat_history));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed twice: as the context and as the row callback the adapter invokes
        // on taps.
        mAdapter = new MultiMessageAdapter(this, mItems, this);
        recyclerView.setAdapter(mAdapter);
        RXMessage message = getIntent().getParcelableExtra("MULTI_MESSAGE");
        // Without the message there is nothing to load, so the screen closes at once and the list
        // stays empty.
        if (message == null) {
            finish();
            return;
        }
        // The items arrive later through onDataLoadComplete; a failure comes through
        // onDataLoadFailed.
        mPresenter.downLoadMultiMessageFile(this, message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_multi_message_info;
    }

    @Override
    public MultiMsgPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MultiMsgPresenter();
        }
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.deleteFileNotDownloaded();
        }
        super.onDestroy();
    }

    @Override
    public void onDataLoadComplete(List<MultiMsgItem> multiMsgItems) {
        // Clearing first means a null result leaves an empty list instead of the previous rows.
        mItems.clear();
        if (multiMsgItems != null) {
            mItems.addAll(multiMsgItems);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoadFailed() {
        // Rows already shown are kept; only a toast tells of the failure.
        ToastUtil.showMessage(R.string.ytx_file_download_fail);
    }

    @Override
    public void onFileDownLoadComplete(String localPath, String userData, String remoteUrl) {
        // An empty path means there is no local file, so nothing opens.
        if (!TextUtils.isEmpty(localPath)) {
            FileHelper.openFile(this, new File(localPath));
        }
    }

    @Override
    public void onFileDownLoadFailed() {
        ToastUtil.showMessage(R.string.ytx_file_download_fail);
    }

    @Override
    public void onVideoDownLoadComplete(String remoteUrl, String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            FileHelper.openFile(this, new File(localPath));
        }
    }

    @Override
    public void onOpenVoice(CCPAnimImageView animImageView, ImageView voicePlayBtn, int position) {
    }

    @Override
    public void onOpenImage(View view, int position) {
        // Unlike the other handlers, this passes the whole list with the position and does no
        // bounds check here.
        mPresenter.startViewImage(this, view, mItems, position);
    }

    @Override
    public void onOpenVideo(int position) {
        // A position outside the current list, for example one from before the list was replaced,
        // is ignored.
        if (position >= 0 && position < mItems.size()) {
            mPresenter.startOpenVideo(this, mItems.get(position));
        }
    }

    @Override
    public void onOpenFile(int position) {
        if (position >= 0 && position < mItems.size()) {
            mPresenter.startOpenFile(mItems.get(position));
        }
    }

    @Override
    public void onOpenUrl(String content) {
        // An empty link opens nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Intent intent = new Intent(this, ReaderOnlineActivity.class);
        intent.putExtra("com.yuntongxun.rongxin_rawUrl", content);
        startActivity(intent);
    }

    @Override
    public void onOpenOACard(String pnId) {
    }

    @Override
    public void onOpenPersonalCard(String account) {
        // A card without an account is ignored.
        if (!TextUtils.isEmpty(account)) {
            IMPluginHelper.initAvatarClickListener(this, account);
        }
    }

    @Override
    public void onOpenLocation(int position) {
        if (position >= 0 && position < mItems.size()) {
            // startOpenLocation is static, so this call does not go through mPresenter.
            MultiMsgPresenter.startOpenLocation(this, mItems.get(position));
        }
    }
}
