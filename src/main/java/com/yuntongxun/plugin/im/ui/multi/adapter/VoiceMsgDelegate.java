/*
 * Renders a voice entry of a merged message list for items whose merge type equals the VOICE
 * ordinal. Each row gets the duration text and shows either the playable layout or a fallback text
 * view. A tap hands the row's animation view, icon view and position to the view callback, which
 * drives playback.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPAnimImageView;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

public class VoiceMsgDelegate extends MultiMsgDelegate {
	/**
	 * These two fields are shared by every row this delegate binds, and each tap overwrites them
	 * with the tapped row's views.
	 */
	private CCPAnimImageView voice_play_view;
	private ImageView voice_view;
	public VoiceMsgDelegate(Context context, IMultiItemMsgView iMultiItemMsgView) {
		super(context, iMultiItemMsgView);
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.multi_msg_voice_item;
	}

	@Override
	public boolean isForViewType(MultiMsgItem item, int position) {
		return item != null && item.getMerge_type() != null && ECMessage.Type.VOICE.ordinal()==Integer.parseInt(item.getMerge_type());
	}

	@Override
	public void convert(final ViewHolder holder, final MultiMsgItem item, final int position) {
		super.convert(holder, item, position);
		TextView voiceLengthTv = holder.getView(R.id.voiceLengthTv);
		LinearLayout fileLayout = holder.getView(R.id.file_layout);
		TextView voiceTv = holder.getView(R.id.voice_tv);
		// When playable, the player layout shows and voice_tv is removed. Otherwise the layout
		// turns INVISIBLE, which keeps its space, and voice_tv shows.
		fileLayout.setVisibility(item.isMerge_canPlayVoice() ? View.VISIBLE : View.INVISIBLE);
		voiceTv.setVisibility(item.isMerge_canPlayVoice() ? View.GONE : View.VISIBLE);
		voiceLengthTv.setText(item.getMerge_duration());
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a local file path the tap does nothing, and the views are not even
				// looked up.
				if (TextUtil.isEmpty(item.getMerge_local_url())) return;
				voice_play_view=holder.getView(R.id.voice_play_view);
				voice_view=holder.getView(R.id.voice_view);
				if(iMultiItemMsgView!=null){
					iMultiItemMsgView.onOpenVoice(voice_play_view,voice_view,position);
				}
			}
		});
	}

	@Override
	public void refresh(ViewHolder holder, MultiMsgItem item, int position, Object extend) {

	}
}
