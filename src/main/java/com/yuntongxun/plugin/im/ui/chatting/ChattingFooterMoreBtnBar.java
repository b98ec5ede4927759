/*
 * Builds a horizontal bottom bar of image buttons for forward, favorite and delete, all created in
 * the constructor. initBar shows only forward and favorite, which share weight-1 layout params and
 * so split the width equally. The delete button still takes a listener and an enabled state but is
 * not attached by initBar. Callers assign click handlers by button index and enable or disable
 * every button at once from a selection count.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.im.R;

public class ChattingFooterMoreBtnBar extends LinearLayout {

	private static final String TAG = "RongXin.ChattingFooterMoreBtnBar";
	// 转发 收藏 删除按钮
	private ImageButton mForwardView;
	private ImageButton mFavoriteView;
	private ImageButton mDelView;

	/**
	 * Shared by every added button: zero width with weight 1 splits the bar evenly, the height is
	 * SmallListHeight, and the top margin converts to 0 pixels.
	 */
	private LayoutParams layoutParams;

    public ChattingFooterMoreBtnBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.ytx_bottom_menu_bg);
        layoutParams = new LayoutParams(0, getResources().getDimensionPixelSize(
                R.dimen.SmallListHeight));
        layoutParams.topMargin = BackwardSupportUtil
                .fromDPToPix(getContext(), 0);
        layoutParams.weight = 1;

        mForwardView = new ImageButton(getContext());
        mForwardView.setImageResource(R.drawable.more_forward_icon_selector);
        mForwardView.setScaleType(ImageView.ScaleType.CENTER);
        // Resource 0 clears the default button background so that only the selector image draws.
        mForwardView.setBackgroundResource(0);
        mForwardView.setContentDescription(context
                .getString(R.string.app_forward));

        mFavoriteView = new ImageButton(getContext());
        mFavoriteView.setImageResource(R.drawable.more_favorite_icon_selector);
        mFavoriteView.setScaleType(ImageView.ScaleType.CENTER);
        mFavoriteView.setBackgroundResource(0);
        mFavoriteView.setContentDescription(context
                .getString(R.string.app_favorite));

        mDelView = new ImageButton(getContext());
        mDelView.setImageResource(R.drawable.more_delete_icon_selector);
        mDelView.setScaleType(ImageView.ScaleType.CENTER);
        mDelView.setBackgroundResource(0);
        mDelView.setContentDescription(context.getString(R.string.app_delete));

        initBar();
    }

    /**
     * Clearing children first means repeated calls do not stack duplicate buttons.
     */
    public final void initBar() {
        removeAllViews();
        addView(mForwardView, layoutParams);
        addView(mFavoriteView, layoutParams);
    }

	/**
	 * 实现不同按钮点击
	 *
	 * @param buttonIndex
	 * @param onClickListner
	 */
	public void setViewOnClickListener(int buttonIndex,
			View.OnClickListener onClickListner) {
		// Index 0 is forward, 1 is favorite, and 2 is delete. Any other index is logged and
		// ignored.
		switch (buttonIndex) {
		case 0:
			mForwardView.setOnClickListener(onClickListner);
			break;
		case 1:
			mFavoriteView.setOnClickListener(onClickListner);
			break;
		case 2:
			mDelView.setOnClickListener(onClickListner);
			break;

		default:
			LogUtil.w(TAG, "set button listener error button index " + buttonIndex);
			break;
		}
	}

    /**
	 * 按选中数量启用或禁用按钮
	 *
	 * @param size
	 */
	public final void canDisableBar(int size) {
		// A size of 0 or less disables all three buttons; a size of 3 enables them.
		boolean enabled = false;
		if (size > 0) {
			enabled = true;
		}
		mForwardView.setClickable(enabled);
		mForwardView.setEnabled(enabled);

		mDelView.setClickable(enabled);
		mDelView.setEnabled(enabled);

		mFavoriteView.setClickable(enabled);
		mFavoriteView.setEnabled(enabled);
	}
}
