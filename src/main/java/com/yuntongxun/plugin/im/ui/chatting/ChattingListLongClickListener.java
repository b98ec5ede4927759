/*
 * Opens the chat fragment's context menu when a message row is long-pressed, using the supplied
 * menu listener. Rows without a ViewHolderTag detail, and messages still sending, return false, so
 * the long press is not consumed.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.model.ViewHolderTag;

/**
 * 长按 ChattingFragment 监听
 */
class ChattingListLongClickListener implements View.OnLongClickListener {

	private ChattingFragment mContext;

	private View.OnCreateContextMenuListener mListener;

    ChattingListLongClickListener(ChattingFragment context, View.OnCreateContextMenuListener listener) {
        super();
        this.mContext = context;
        this.mListener = listener;
    }

	@Override
	public boolean onLongClick(View view) {
		LogUtil.d(getClass().getName(), "ChattingListLongClickListener onLongClick");
        Object tag = view.getTag();
        if(tag == null || ((ViewHolderTag)tag).detail == null) {
             return false;
        }
		ViewHolderTag viewHolderTag = (ViewHolderTag) tag;
        if(viewHolderTag.detail.getMsgStatus() == ECMessage.MessageStatus.SENDING) {
            return false;
        }
		// The menu listener must be attached before openContextMenu so that it fills the menu for
		// this view.
		view.setOnCreateContextMenuListener(mListener);
		mContext.openContextMenu(view);
		return true;
	}

}
