/*
 * Base class for the delegates of the merged-message list. It keeps the context and
 * IMultiItemMsgView callback passed up by each subclass constructor. In convert, it fills the
 * avatar, nickname and time views that every item layout must contain. Subclasses call
 * super.convert first and then bind their own views, and they supply isForViewType and
 * getItemViewLayoutId themselves.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ItemViewDelegate;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

public abstract class MultiMsgDelegate implements ItemViewDelegate<MultiMsgItem> {

    protected Context context;

    /**
     * Shared by subclass click listeners, which check it for null before each call.
     */
    protected IMultiItemMsgView iMultiItemMsgView;

    public MultiMsgDelegate(Context context, IMultiItemMsgView iMultiItemMsgView) {
        this.context = context;
        this.iMultiItemMsgView = iMultiItemMsgView;
    }

    @Override
    public void convert(ViewHolder holder, MultiMsgItem multiMsgItem, int position) {
        ImageView avatarIv = holder.getView(R.id.avatar_iv);
        TextView nameTv = holder.getView(R.id.tv_name);
        TextView timeTv = holder.getView(R.id.tv_time);
        if (multiMsgItem != null) {
            // The account "~ytxfa" is replaced by AppMgr.getUserId() for both the avatar and the
            // nickname lookup. Any other account is used directly, and a null account is not
            // guarded here.
            IMPluginHelper.initAvatarBindCallBack(context, avatarIv, multiMsgItem.getMerge_account().equals("~ytxfa") ? AppMgr.getUserId() : multiMsgItem.getMerge_account());
            nameTv.setText(IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), multiMsgItem.getMerge_account().equals("~ytxfa") ? AppMgr.getUserId() : multiMsgItem.getMerge_account()));
            // The merge time must be a numeric string for Long.parseLong. When it is empty, the
            // time text is cleared.
            if (!TextUtil.isEmpty(multiMsgItem.getMerge_time())) {
                timeTv.setText(RongXinTimeUtils.getChattingItemTime(context, Long.parseLong(multiMsgItem.getMerge_time()), false));
            } else {
                timeTv.setText("");
            }
        }
    }
}
