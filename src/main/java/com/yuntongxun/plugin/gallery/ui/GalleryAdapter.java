/*
 * Feeds a folder list with one extra synthetic row at the top that stands for all pictures and
 * videos, followed by the real folders. Position 0 maps to mTopGalleryFolder and every later
 * position maps to mGalleryFolder shifted back by one. Each row is drawn through a cached
 * ViewHolder. A row's check mark is shown when its folder name equals mCurFolder. Folder rows show
 * their name and item count, mark video covers, and hide thumbnail and name when no usable cover
 * exists.
 */
package com.yuntongxun.plugin.gallery.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.gallery.R;

import java.util.ArrayList;

/**
 * Gallery
 * 
 */
public class GalleryAdapter extends BaseAdapter {

    private static final String TAG = "RongXin.GalleryAdapter";
    private Context mContext;
    
    /**
     * Assigned by other code in the package; getCount reads its size, so it must be set before the
     * list asks for rows.
     */
    ArrayList<GalleryItem.GalleryFolder> mGalleryFolder;
    /**
     * Synthetic first row built with an empty name, a count of 0 and a default image item, so it
     * always has a media item.
     */
    GalleryItem.GalleryFolder mTopGalleryFolder;
    /**
     * Compared by equals with each row's folder name to decide which row carries the check mark.
     */
    String mCurFolder = "";
    private int mQueryType;
    
    GalleryAdapter(Context context, int queryType) {
        mContext = context;
        mQueryType = queryType;
        mTopGalleryFolder = new GalleryItem.GalleryFolder("", 0);
        mTopGalleryFolder.mMediaItem = new GalleryItem.ImageMediaItem();
    }

    @Override
    public int getCount() {
        // One more than the folder count because of the synthetic top row; 3 folders give 4 rows.
        return mGalleryFolder.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if(position == 0) {
            return mTopGalleryFolder;
        } else {
            // Shifts back by one past the top row, so position 1 reads index 0.
            return mGalleryFolder.get(position - 1);
        }
        
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; no caller here depends on distinct ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view with no tag is also inflated anew, so the cast below only ever sees holders
        // created here.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(mContext, R.layout.ytx_grally_folder_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.mImgThumb = (ImageView) convertView.findViewById(R.id.ytx_img_folder);
            viewHolder.mFolderName = (TextView) convertView.findViewById(R.id.ytx_folder_name);
            viewHolder.mVideoThumb = (ImageView) convertView.findViewById(R.id.ytx_video_folder);
            viewHolder.count = (TextView) convertView.findViewById(R.id.ytx_folder_count);
            viewHolder.mSelectView = (ImageView) convertView.findViewById(R.id.ytx_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

		GalleryItem.GalleryFolder item = (GalleryItem.GalleryFolder) getItem(position);
		// INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a row
		// is selected.
		if(mCurFolder.equals(item.mFolderName)){
			viewHolder.mSelectView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mSelectView.setVisibility(View.INVISIBLE);
		}

		// The top row always uses a fixed thumbnail and label and hides the count.
		if (position == 0) {
			viewHolder.mImgThumb.setImageResource(R.drawable.ytx_folder_thumb);
			viewHolder.mFolderName.setText(R.string.ytx_all_pic_and_video);

			// A recycled view may have had its thumbnail and name hidden by the no-cover case
			// below, so both are made visible again.
			viewHolder.mImgThumb.setVisibility(View.VISIBLE);
			viewHolder.mFolderName.setVisibility(View.VISIBLE);

			viewHolder.count.setVisibility(View.GONE);
		} else {
			viewHolder.mImgThumb.setVisibility(View.VISIBLE);
			viewHolder.mFolderName.setVisibility(View.VISIBLE);
			viewHolder.mFolderName.setText(item.mFolderName);

			viewHolder.count.setVisibility(View.VISIBLE);
			// The count is passed as text into a formatted string resource.
			viewHolder.count.setText(mContext.getResources().getString(
					R.string.ytx_gallery_folder_count, item.count + ""));

			// Shows the video marker only when the cover item is a video; both null checks guard
			// against a layout without the marker and a folder without a cover.
			if (viewHolder.mVideoThumb != null && item.mMediaItem != null) {
				viewHolder.mVideoThumb
						.setVisibility((item.mMediaItem.getType() == GalleryItem.MediaItem.VIDEO ? View.VISIBLE
								: View.GONE));
			}

			// Hides thumbnail and name when the folder has no media item or an empty thumbnail
			// path, except when the cover is a video; an image cover with no thumbnail path is
			// hidden, while a video cover with none stays visible.
			if ((BackwardSupportUtil.isNullOrNil(item.getThumbPath()) || item.mMediaItem == null)
					&& (item.mMediaItem == null || item.mMediaItem.getType() != GalleryItem.MediaItem.VIDEO)) {
				LogUtil.e(TAG, "get folder failed");
				viewHolder.mImgThumb.setVisibility(View.GONE);
				viewHolder.mFolderName.setVisibility(View.GONE);
			}
		}
        return convertView;
    }
    
	public class ViewHolder {
        ImageView mImgThumb;
        TextView mFolderName;
        public TextView count;
        ImageView mVideoThumb;
        ImageView mSelectView;
    }

}
