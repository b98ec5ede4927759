/*
 * Renders a video entry inside a merged multi-message view. It claims items whose merge type
 * equals the VIDEO ordinal and loads a preview image into the row. A tap on the row is forwarded,
 * with the row position, to the view callback, which handles playback.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

public class SightMultiMsgDelegate extends  MultiMsgDelegate{

	public SightMultiMsgDelegate(Context context, IMultiItemMsgView iMultiItemMsgView) {
		super(context, iMultiItemMsgView);
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.multi_msg_video_item;
	}

	@Override
	public boolean isForViewType(MultiMsgItem item, int position) {
		// Merge type holds the enum ordinal as a decimal string, and a non-numeric value makes
		// parseInt throw instead of returning false.
		return item != null && item.getMerge_type() != null && ECMessage.Type.VIDEO.ordinal()==Integer.parseInt(item.getMerge_type());
	}

	@Override
	public void convert(ViewHolder holder, final MultiMsgItem item, final int position) {
		super.convert(holder, item, position);
		ImageView videoIv = holder.getView(R.id.video_content_iv);
		//显示图片
		if(item!=null){
			// The preview is requested from the remote URL with "_thum" appended, and
			// chatting_item_file_other is passed to GlideHelper as the fallback drawable.
			String url= item.getMerge_remote_url()+"_thum";
			GlideHelper.displayImage(context, url, videoIv, R.drawable.chatting_item_file_other);
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//播放视频
					if (iMultiItemMsgView != null) {
						// The position is the one captured when this row was bound, and nothing
						// happens when no callback was supplied.
						iMultiItemMsgView.onOpenVideo(position);
					}
				}
			});
		}
	}

	@Override
	public void refresh(ViewHolder holder, MultiMsgItem item, int position, Object extend) {

	}
}
