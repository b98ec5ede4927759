/*
 * Provides a drop-down album picker that sits over the gallery: a vertical layout holding one
 * FrameLayout, hidden until opened, which stacks a dimming mask over a list of albums anchored to
 * the bottom. startSwitch toggles between open and closed with slide and fade animations.
 * mExpanded and mAnimation together reject repeated or overlapping requests, and both are updated
 * only in the animation end callbacks. Album data comes from the shared MediasLogic instance, both
 * when the view is built and again in notifyChange. Tapping an album records the choice in
 * MediasLogic, tells the optional callback, and closes the panel by clicking the mask.
 */
package com.yuntongxun.plugin.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.gallery.Configs;
import com.yuntongxun.plugin.gallery.Gallery;
import com.yuntongxun.plugin.gallery.R;
import com.yuntongxun.plugin.gallery.Utils.MediaController;
import com.yuntongxun.plugin.gallery.data.MediasLogic;
import com.yuntongxun.plugin.gallery.widget.BackupImageView;

import java.util.List;

/**
 * 图像文件夹管理
 * 
 */
public class ImageFolderMgrView extends LinearLayout implements
        AdapterView.OnItemClickListener {
    private static final String TAG = "RongXin.ImageFolderMgrView";
    // 最外层FramLayout，用于添加文件夹列表，点击后收起
    FrameLayout mFrameLayout;
    // 用于响应点击操作，收起Layout
    private View mView;
    // 文件夹列表
    private ListView mListView;
    // BaseAdapter
    private GalleryAdapter mAdapter;

    /**
     * Optional; when null, album taps still record the choice and close the panel.
     */
    OnImageFolderCallback mCallback;
    // 判断ListView时候展开
    public boolean mExpanded;
    // 在播放动画时使无法响应多次点击
    boolean mAnimation;

    /**
     * Builds every child in code: the overlay frame, then the mask, then the list, so the list
     * draws above the mask.
     */
    public ImageFolderMgrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mFrameLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams frameLayoutPn = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Hidden until the first expand; collapsing hides it again only when the slide-out
        // animation ends.
        mFrameLayout.setVisibility(View.GONE);
        addView(mFrameLayout, frameLayoutPn);

        // mask view for click down list view out
        mView = new View(getContext());
        // Black with an alpha of 0xCC (204 of 255), dimming the gallery behind the open list.
        mView.setBackgroundColor(0xCC000000);
        // Tapping the dimmed area toggles the panel, which closes it while it is open.
        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSwitch();
            }
        });
        frameLayoutPn = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mFrameLayout.addView(mView, frameLayoutPn);

        mListView = new ListView(getContext());
        // 设置cacheColorHint为透明，解决ListView中的黑色边框问题
        mListView.setCacheColorHint(0);
        mListView.setBackgroundResource(R.color.white);
        mListView.setSelector(R.drawable.ytx_comm_list_item_selector);
        mListView.setOnItemClickListener(this);
        // Top and bottom padding split one normal padding in thirds; a padding of 30 px gives 10
        // on top, 20 at the bottom and 30 at the sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.NormalPadding);
        mListView.setPadding(padding, padding / 3, padding, padding * 2 / 3);
        frameLayoutPn = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin keeps a strip of mask visible above the list, and bottom gravity anchors
        // the list to the bottom edge.
        frameLayoutPn.topMargin = getResources().getDimensionPixelSize(R.dimen.SmallListHeight);
        frameLayoutPn.gravity = Gravity.BOTTOM;
        mFrameLayout.addView(mListView, frameLayoutPn);

        // This is the private inner adapter declared below, not the package-level GalleryAdapter.
        mAdapter = new GalleryAdapter(getContext());
        // The album list is read once here; notifyChange must be called to pick up later changes.
        mAdapter.setAlbums(MediasLogic.getInstance().getChooseAlbum());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns null when no album list has been set, which this check catches.
        MediaController.AlbumEntry item = (MediaController.AlbumEntry) mAdapter.getItem(position);
        if(item == null) {
            LogUtil.e(TAG, "get folder failed:" + position);
            return;
        }
        // Stores the choice keyed by the video flag and row position; the adapter reads the same
        // pair through isChooseAlbum to draw the check mark.
        MediasLogic.getInstance().setChooIndex(item.isVideo, position);
        if (mCallback != null) {
            mCallback.onFolder(item);
        }
        // Scrolls back to the top so the list opens at its start next time.
        mListView.setSelection(0);
        mAdapter.notifyDataSetChanged();
        // Clicking the mask runs startSwitch, which collapses the open panel after a choice.
        mView.performClick();
    }

    /**
     * 动画
     * @param expandOrCollapse
     */
    private void startExpand(boolean expandOrCollapse) {
        // Only an expand request while already expanded is rejected here; past these guards the
        // branch is chosen by mExpanded, not by the argument.
        if (mExpanded && expandOrCollapse == true) {
            LogUtil.v(TAG, "want to expand, but same status, expanded " + mExpanded);
            return;
        }

        // mAnimation is set before an animation starts and cleared in its end callback, so taps
        // during an animation are ignored.
        if (mAnimation) {
            LogUtil.v(TAG, "want to expand[" + expandOrCollapse + "], but now in animation");
            return;
        }
        // Collapse: the list slides down and the mask fades, and the frame is hidden only when the
        // slide ends so the animation stays visible.
        if (mExpanded) {
            mAnimation = true;
            Animation animation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.push_down_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFrameLayout.setVisibility(View.GONE);
                    mExpanded = false;
                    mAnimation = false;
                }
            });
            mListView.startAnimation(animation);

            Animation aniMask = AnimationUtils.loadAnimation(
                    getContext(), R.anim.ytx_alpha_out);
            // Keeps the mask at its faded end state until the frame is hidden.
            aniMask.setFillAfter(true);
            mView.startAnimation(aniMask);
        } else {
            mAnimation = true;
            // The frame must be visible before its children animate, or the expand animation would
            // not be seen.
            mFrameLayout.setVisibility(View.VISIBLE);
            Animation aniMask = AnimationUtils.loadAnimation(
                    getContext(), R.anim.ytx_alpha_in);
            mView.startAnimation(aniMask);

            Animation animation = AnimationUtils.loadAnimation(
                    getContext(), R.anim.push_up_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel counts as expanded only once the slide-in finishes.
                    mExpanded = true;
                    mAnimation = false;
                }
            });
            mListView.startAnimation(animation);
        }
    }

    /**
     * Re-reads the album list from MediasLogic and redraws the rows.
     */
    public void notifyChange() {
        if (mAdapter != null) {
            mAdapter.setAlbums(MediasLogic.getInstance().getChooseAlbum());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换展开状态
     */
    public void startSwitch() {
        // Asks for the opposite of the current state.
        startExpand(!mExpanded);
    }

    public void setOnImageFolderCallback(OnImageFolderCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 图片文件夹返回回调
     * 
     */
    public static interface OnImageFolderCallback {
        public void onFolder(MediaController.AlbumEntry item);
    }

    /**
     * 图片文件夹数据
     * 
     */
    private class GalleryAdapter extends BaseAdapter {
        /**
         * Set through setAlbums; getCount reads its size directly.
         */
        List<MediaController.AlbumEntry> mGalleryFolder;
        private Context mContext;

        GalleryAdapter(Context context) {
            mContext = context;
        }

        public void setAlbums(List<MediaController.AlbumEntry> folder) {
            mGalleryFolder = folder;
        }

        @Override
        public int getCount() {
            return mGalleryFolder.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when no list has been set.
            return mGalleryFolder == null ? null : mGalleryFolder.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(mContext, R.layout.ytx_grally_folder_list_item, null);

                viewHolder = new ViewHolder();
                viewHolder.mImgThumb = (BackupImageView) convertView.findViewById(R.id.ytx_img_folder);
                viewHolder.mFolderName = (TextView) convertView.findViewById(R.id.ytx_folder_name);
                viewHolder.mVideoThumb = (ImageView) convertView.findViewById(R.id.ytx_video_folder);
                viewHolder.count = (TextView) convertView.findViewById(R.id.ytx_folder_count);
                viewHolder.mSelectView = (ImageView) convertView.findViewById(R.id.ytx_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MediaController.AlbumEntry item = mGalleryFolder.get(position);
            viewHolder.mFolderName.setText(item.bucketName);
            // The count label is the album's photo count followed by a video or image suffix, for
            // example 12 and the image suffix.
            String desc = item.isVideo ? Configs.VIDEO_ALBUM_SUFFIX : Configs.IMAGE_ALBUM_SUFFIX;
            viewHolder.count.setText(item.photos.size() + desc);
            if(item.coverPhoto.thumbPath != null) {
                viewHolder.mImgThumb.setImage(item.coverPhoto.thumbPath, null, Gallery.applicationContext.getResources().getDrawable(R.drawable.ytx_nophotos));
            } else if(item.coverPhoto.path != null) {
                // Orientation is applied only on the generated-thumbnail path.
                viewHolder.mImgThumb.setOrientation(item.coverPhoto.orientation, true);
                if(item.coverPhoto.isVideo) {
                    viewHolder.mImgThumb.setImage("vthumb://" + item.coverPhoto.imageId + ":" + item.coverPhoto.path, null, Gallery.applicationContext.getResources().getDrawable(R.drawable.ytx_nophotos));
                } else {
                    viewHolder.mImgThumb.setImage("thumb://" + item.coverPhoto.imageId + ":" + item.coverPhoto.path, null, Gallery.applicationContext.getResources().getDrawable(R.drawable.ytx_nophotos));
                }
            } else {
                viewHolder.mImgThumb.setImageResource(R.drawable.ytx_nophotos);
            }

            // Reads the same video-flag and position pair that onItemClick stored through
            // setChooIndex.
            if(MediasLogic.getInstance().isChooseAlbum(item.isVideo, position)){
                viewHolder.mSelectView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mSelectView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        public class ViewHolder {
            BackupImageView mImgThumb;
            TextView mFolderName;
            public TextView count;
            ImageView mVideoThumb;
            ImageView mSelectView;
        }
    }

}
