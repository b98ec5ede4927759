/*
 * Shows the user's own emojis in a five-column grid with an add action, and keeps the grid in step
 * with the local emoji_person table. From attach to detach it observes the database tool, and any
 * change to that table makes the presenter reload the list. Tapping add checks storage write
 * permission and then opens a single-image picker. The chosen picture returns through
 * onActivityResult, which shows a posting dialog and asks the presenter to add the file. Every
 * load result arrives in onLoadComplete, which closes the dialog and refreshes the adapter. The
 * cloud-click listener reaches the adapter whether it is set before or after the view exists.
 */
package com.yuntongxun.plugin.emoji.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.recycleview.GridSpacingItemDecoration;
import com.yuntongxun.plugin.emoji.OnEmojiCloudClickListener;
import com.yuntongxun.plugin.emoji.R;
import com.yuntongxun.plugin.emoji.adapter.EmojiPersonAdapter;
import com.yuntongxun.plugin.emoji.dao.DBEmojiPersonTools;
import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;
import com.yuntongxun.plugin.emoji.presenter.EmojiPersonPresenter;
import com.yuntongxun.plugin.gallery.PhotoPicker;
import com.yuntongxun.plugin.greendao3.storage.OnMessageChange;

import java.util.List;

public class EmojiPersonFragment extends CCPFragment<EmojiPersonView, EmojiPersonPresenter>
        implements EmojiPersonView {

    private static final String TAG = LogUtil.getLogUtilsTag(EmojiPersonFragment.class);

    /**
     * Ties the picker's result to this fragment; onActivityResult ignores results with any other
     * request code.
     */
    private static final int REQUEST_CODE_IMAGE_SINGLE = 10;

    private final int COLUMN_COUNT = 5;
    private final GridSpacingItemDecoration ITEM_DECORATION =
            new GridSpacingItemDecoration(COLUMN_COUNT, 20, true);

    private EmojiPersonAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private OnEmojiCloudClickListener mEmojiCloudClickListener;

    public void setEmojiCloudClickListener(OnEmojiCloudClickListener emojiCloudClickListener) {
        this.mEmojiCloudClickListener = emojiCloudClickListener;
        if (mAdapter != null) {
            mAdapter.setEmojiCloudClickListener(mEmojiCloudClickListener);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.d(TAG, "onAttach");
        // The observer is registered here and removed in onDetach, so table changes trigger
        // reloads only while the fragment is attached, possibly before its view exists.
        DBEmojiPersonTools.getInstance().registerObserver(mObserverData);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d(TAG, "onDetach");
        // Must unregister the same observer instance that onAttach registered; otherwise the
        // singleton keeps calling into a detached fragment.
        DBEmojiPersonTools.getInstance().unregisterObserver(mObserverData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives the inflated root a fixed id, replacing whatever id the layout gave it.
        view.setId(R.id.emoji_person_fragment);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT);
        mRecyclerView.setLayoutManager(layoutManager);
        if (mRecyclerView.getItemDecorationCount() <= 0) {
            mRecyclerView.addItemDecoration(ITEM_DECORATION);
        }
        mAdapter = new EmojiPersonAdapter();
        // The add listener is attached to the adapter, so the add action shown in the grid is what
        // opens the picker flow below.
        mAdapter.setAddClickListener(mAddClickListener);
        mAdapter.setEmojiCloudClickListener(mEmojiCloudClickListener);
        mRecyclerView.setAdapter(mAdapter);
        // Initial load from the local database; later reloads come from mObserverData when the
        // emoji_person table changes.
        mPresenter.loadEmojiListFromDB();
    }

    @Override
    public EmojiPersonPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new EmojiPersonPresenter();
        }
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_emoji_recycler_view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IMAGE_SINGLE && resultCode == Activity.RESULT_OK) {
            // A successful result with no intent data is ignored, and no dialog is shown.
            if (data == null) {
                return;
            }
            // The picker returns the selected image as a Uri under the "OUT_PUT" extra.
            Uri picUri = data.getParcelableExtra("OUT_PUT");
            if (picUri == null) {
                LogUtil.e(TAG, "picUri is null");
                return;
            }
            showPostingDialog();
            // The Uri's path is passed as a local file path; the dialog opened just before stays
            // up until onLoadComplete dismisses it.
            mPresenter.addPersonEmoji(picUri.getPath());
        }
    }

    @Override
    public void onLoadComplete(List<EmojiPerson> dataList) {
        LogUtil.i(TAG, "onLoadComplete dataList size:%d", dataList == null ? 0 : dataList.size());
        // Also runs on plain database reloads, where no dialog may be open.
        dismissDialog();
        if (mAdapter != null) {
            mAdapter.setData(dataList);
        }
    }

    private View.OnClickListener mAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            boolean hasPermission = EasyPermissionsEx.hasPermissions(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // With write permission the picker opens with the camera and original-image options
            // hidden and a limit of one image.
            if (hasPermission) {
                PhotoPicker.builder().showCamera(false).showOriginal(false).limit(1)
                        .start(context, EmojiPersonFragment.this, REQUEST_CODE_IMAGE_SINGLE);
            } else {
                // Without permission this asks for it under request code 16, using the storage
                // rationale text; this tap does not open the picker.
                EasyPermissionsEx.requestPermissions(context,
                        getString(R.string.rationaleSDCard), 16,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    };

    private final OnMessageChange mObserverData = new OnMessageChange() {
        @Override
        public void onChanged(String tableName, boolean useCountMessage) {
            LogUtil.d(TAG, "onChanged database %s.", tableName);
            // Changes to other tables are logged but cause no reload.
            if ("emoji_person".equals(tableName)) {
                mPresenter.loadEmojiListFromDB();
            }
        }
    };
}
