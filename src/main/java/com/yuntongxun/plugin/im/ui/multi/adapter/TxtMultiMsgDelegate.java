/*
 * Renders a plain-text entry of a merged message list for items whose merge type equals the TXT
 * ordinal. The content goes into an emoji-capable text view with link taps enabled. A long press
 * opens a one-item action menu that copies the text to the clipboard and confirms with a toast.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.ClipboardUtils;
import com.yuntongxun.plugin.common.common.utils.RongXInUtils;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

public class TxtMultiMsgDelegate extends MultiMsgDelegate {
	public TxtMultiMsgDelegate(Context context, IMultiItemMsgView iMultiItemMsgView) {
		super(context, iMultiItemMsgView);
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.multi_msg_txt_item;
	}

	@Override
	public boolean isForViewType(MultiMsgItem item, int position) {
		// Same ordinal check as the other delegates, so a non-numeric merge type throws from
		// parseInt.
		return item != null && item.getMerge_type() != null && ECMessage.Type.TXT.ordinal()==Integer.parseInt(item.getMerge_type());
	}

	@Override
	public void convert(ViewHolder holder, final MultiMsgItem multiMsgItem, final int position) {
		super.convert(holder, multiMsgItem, position);
		final CCPTextView tv_content  = holder.getView(R.id.tv_content);
		// Binding is skipped when either the item or the tv_content view is null, which leaves the
		// row without text or listeners.
		if(multiMsgItem!=null&&tv_content!=null){
			tv_content.setText(multiMsgItem.getMerge_content());
			RongXInUtils.setUrlClickAction(tv_content.getContext(), tv_content);
			//长按复制
			tv_content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
						startLongClickFavorite(multiMsgItem);
					// Returning false leaves the long click unconsumed, so Android can still run
					// other long-click handling after the menu is shown.
					return false;
				}
			});

		}

	}

	@Override
	public void refresh(ViewHolder holder, MultiMsgItem item, int position, Object extend) {

	}

	private void startLongClickFavorite(final MultiMsgItem multiMsgItem) {
		// Any exception while building or showing the menu is caught and dropped, so a failure
		// just means no menu appears.
		try{
			final RXContentMenuHelper helper = new RXContentMenuHelper(context);
			helper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
				@Override
				public void OnCreateActionMenu(ActionMenu menu) {
					// Item id 1 is the same id the selection listener tests below, so the two must
					// change together.
					menu.add(1, R.string.app_copy);
				}
			});
			helper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
				@Override
				public void OnActionMenuSelected(MenuItem item, int menuId) {
					if (item.getItemId() == 1) {
						try {
							// The copied text is the item's merge content, and a failure in the
							// copy or the toast is swallowed without feedback.
							ClipboardUtils.copyFromEdit(context, context.getString(R.string.app_pic),
									multiMsgItem.getMerge_content());
							ToastUtil.showMessage(R.string.app_copy_ok);
						} catch (Exception e) {
						}
					}
				}
			});
			helper.show();
		}catch (Exception e){
		}
	}
}
