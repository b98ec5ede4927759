/*
 * Shows the emojis of one emoji package in a five-column grid and hands a cloud-click listener to
 * the grid's adapter. getInstance stores the package id as a string argument, and onViewCreated
 * builds the grid and adapter, then parses that id back and asks the presenter for the package
 * detail. The detail list comes back through onLoadComplete and goes into the adapter. The
 * listener can be set before or after the view exists: the setter pushes it to a live adapter, and
 * onViewCreated passes on whatever was stored earlier.
 */
package com.yuntongxun.plugin.emoji.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.recycleview.GridSpacingItemDecoration;
import com.yuntongxun.plugin.emoji.OnEmojiCloudClickListener;
import com.yuntongxun.plugin.emoji.R;
import com.yuntongxun.plugin.emoji.adapter.EmojiPackageAdapter;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackage;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDetail;
import com.yuntongxun.plugin.emoji.presenter.EmojiPackagePresenter;

import java.util.List;

public class EmojiPackageFragment extends CCPFragment<EmojiPackageView, EmojiPackagePresenter>
        implements EmojiPackageView {

    private static final String TAG = LogUtil.getLogUtilsTag(EmojiPackageFragment.class);
    private static final String ARG_PACKAGE_ID = "emoji_package_id";

    private final int COLUMN_COUNT = 5;
    /**
     * The spacing decoration is built once per fragment instance and shares COLUMN_COUNT with the
     * layout manager, so the gaps line up with the five columns.
     */
    private final GridSpacingItemDecoration ITEM_DECORATION =
            new GridSpacingItemDecoration(COLUMN_COUNT, 20, true);
    private final EmojiPackage mCurPackage;

    private EmojiPackageAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private OnEmojiCloudClickListener mEmojiCloudClickListener;

    /**
     * Android uses this public no-argument constructor when it recreates the fragment. It leaves
     * mCurPackage null, so after recreation only the argument bundle carries the package id.
     */
    public EmojiPackageFragment() {
        mCurPackage = null;
    }

    private EmojiPackageFragment(EmojiPackage curPackage) {
        mCurPackage = curPackage;
    }

    /**
     * This is the way to build the fragment. A null package throws IllegalStateException. The
     * package id is kept in the arguments so a recreated fragment can still request its detail.
     */
    public static EmojiPackageFragment getInstance(EmojiPackage curPackage) {
        if (curPackage == null) {
            throw new IllegalStateException("EmojiPackageFragment must have a package entry.");
        }
        EmojiPackageFragment fragment = new EmojiPackageFragment(curPackage);
        Bundle args = new Bundle();
        // The id is stored as text, for example 12 becomes "12", and onViewCreated parses it back
        // with Integer.parseInt.
        args.putString(ARG_PACKAGE_ID, String.valueOf(curPackage.getId()));
        fragment.setArguments(args);
        return fragment;
    }

    public void setEmojiCloudClickListener(OnEmojiCloudClickListener emojiCloudClickListener) {
        this.mEmojiCloudClickListener = emojiCloudClickListener;
        if (mAdapter != null) {
            mAdapter.setEmojiCloudClickListener(mEmojiCloudClickListener);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "onViewCreated %s", this);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds the decoration only when the RecyclerView has none yet, so a reused RecyclerView
        // does not stack spacing and double the gaps.
        if (mRecyclerView.getItemDecorationCount() <= 0) {
            mRecyclerView.addItemDecoration(ITEM_DECORATION);
        }
        mAdapter = new EmojiPackageAdapter();
        mAdapter.setEmojiCloudClickListener(mEmojiCloudClickListener);
        mRecyclerView.setAdapter(mAdapter);

        // A fragment built without getInstance has no arguments, or no id string. The resulting
        // exception is logged, no detail request is sent, and the grid stays empty.
        try {
            String idStr = getArguments().getString(ARG_PACKAGE_ID);
            mPresenter.getPackageDetail(Integer.parseInt(idStr));
        } catch (Exception e) {
            LogUtil.printErrStackTrace(TAG, e, "getPackageDetail error");
        }
    }

    @Override
    public EmojiPackagePresenter getPresenter() {
        // Creates the presenter lazily on first call and returns that same instance afterwards.
        if (mPresenter == null) {
            mPresenter = new EmojiPackagePresenter();
        }
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_emoji_recycler_view;
    }

    @Override
    public void onLoadComplete(List<EmojiPackageDetail> dataList) {
        // A null list is logged as size 0 but is still passed to the adapter unchanged.
        LogUtil.d(TAG, "onLoadComplete dataList size:%d %s %s",
                dataList == null ? 0 : dataList.size(), this, mAdapter);
        // A result that arrives before onViewCreated has made the adapter is dropped.
        if (mAdapter != null) {
            mAdapter.setDataList(dataList);
        }
    }
}
