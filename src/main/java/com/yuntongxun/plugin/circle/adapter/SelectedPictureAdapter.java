/*
 * Backs a grid of picked media for a post: each selected MomentPictureInfo gets a cell, plus one
 * trailing add cell until the list reaches maxSize. The list passed to the constructor is held by
 * reference, so the delete icon removes entries from the caller's own list and then refreshes the
 * grid. setVideoTypeAdapter switches getView between two modes. In picture mode each cell loads
 * its own item's URL. In video mode selected cells show the first item with a player icon and a
 * delete icon.
 */
package com.yuntongxun.plugin.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yuntongxun.plugin.circle.MomentPictureInfo;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.util.List;

public class SelectedPictureAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private int maxSize;

	public class ViewHolder {
		public ImageView image;
		public ImageView iv_video_player;
		public ImageView iv_delete_video;
	}

	private Context mContext;
	private List<MomentPictureInfo> mSelectedImage;
	private boolean mIsVideoType;
	private int selectedPosition = -1;
	private boolean shape;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public SelectedPictureAdapter(Context context,
			List<MomentPictureInfo> mSelectedImage, int maxSize) {
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mSelectedImage = mSelectedImage;
		this.maxSize = maxSize;
	}

	@Override
	public int getCount() {
		// The add cell is dropped only when the list is exactly full: with maxSize 9, three picks
		// give 4 cells and nine picks give 9.
		if(this.mSelectedImage.size() == this.maxSize) {
			return this.maxSize;
		}
		
		return (mSelectedImage.size() + 1);
	}

	@Override
	public Object getItem(int position) {

		// Always null, as getItemId is always 0; getView reads mSelectedImage directly by position
		// instead.
		return null;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_selected_picture,
					parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.iv_video_player = (ImageView) convertView
					.findViewById(R.id.iv_video_player);
			holder.iv_delete_video = (ImageView) convertView
					.findViewById(R.id.delete_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Reset on every bind because holder views are recycled and may still show another cell's
        // image.
        holder.image.setImageResource(R.drawable.add_circle_pic_icon);

        if(mIsVideoType){
			// Positions below the list size are real picks and get a delete icon; the trailing add
			// cell does not.
			holder.iv_delete_video.setVisibility(position < mSelectedImage.size() ? View.VISIBLE : View.GONE);
			holder.iv_video_player.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.iv_delete_video.setVisibility(View.GONE);
			holder.iv_video_player.setVisibility(View.GONE);
		}

		// The listener captures this bind's position; deleting calls notifyDataSetChanged, so
		// every cell is rebound with fresh positions.
		holder.iv_delete_video.setOnClickListener(new DeleteIconOnclickListener(position,holder));

		if(mIsVideoType)
		{
            //视频类型
			if (this.mSelectedImage.isEmpty()) {
				// 图片和视频都没有选，显示+图片
				holder.image.setImageResource(R.drawable.add_circle_pic_icon);
				holder.iv_video_player.setVisibility(View.GONE);
			} else if (position == mSelectedImage.size()) {
				// 如果选中了，就不显示+文字
				holder.image.setVisibility(View.GONE);
			} else {
				// 显示视频缩略图
				holder.iv_video_player.setVisibility(View.VISIBLE);
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Loads index 0 whatever the position; thumbnail(0.1f) shows a tenth-size image
				// first and dontAnimate skips Glide's transition.
				Glide.with(mContext).load(mSelectedImage.get(0).getUrl())
						.dontAnimate().thumbnail(0.1f).into(holder.image);
			}
		}else {  //图片类型
			com.yuntongxun.plugin.common.common.utils.LogUtil.e("mSelectedImage","size--->"+mSelectedImage.size());
			holder.image.setVisibility(View.VISIBLE);
			// In picture mode the slot at index size is the add cell: with two picks, positions 0
			// and 1 load URLs and position 2 loads the add icon.
			if (position == mSelectedImage.size()) {
				holder.image
						.setScaleType(ImageView.ScaleType.FIT_XY);
				Glide.with(mContext).load(R.drawable.add_circle_pic_icon).into(holder.image);
			} else {
				holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Glide.with(mContext).load(mSelectedImage.get(position).getUrl())
						.dontAnimate().thumbnail(0.1f).into(holder.image);
			}
		}

		return convertView;
	}
	
	private class DeleteIconOnclickListener implements View.OnClickListener{
        private int position;
        private ViewHolder holder;

		public DeleteIconOnclickListener(int position,ViewHolder holder) {
            this.position = position;
            this.holder = holder;
		}

		@Override
		public void onClick(View view) {
            mSelectedImage.remove(position);
			notifyDataSetChanged();
		}
	}
	
	
	
	public void setVideoTypeAdapter(boolean isVideoType)
	{
		mIsVideoType = isVideoType;
		notifyDataSetChanged();
	}
	
	/**
	 * Only stores the cap; getCount uses it on the grid's next refresh, and nothing here calls
	 * notifyDataSetChanged.
	 */
	public void setVideoMaxSize(int size)
	{
		this.maxSize = size;
	}

}
