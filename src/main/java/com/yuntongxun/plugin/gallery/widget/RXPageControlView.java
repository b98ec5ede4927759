/*
 * Draws a row of page-indicator dots, one inflated ImageView per page, and marks the dot at the
 * current index as selected. init sets the count and an optional image, then scrollToIndex
 * rebuilds the row, reusing dots cached by position.
 */
package com.yuntongxun.plugin.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yuntongxun.plugin.gallery.R;

import java.util.HashMap;
import java.util.Map;

public class RXPageControlView extends LinearLayout {

	private Context mContext;

	private int mCount;

	private int mDotSource = R.layout.ytx_page_control_image;

	/**
	 * A value of -1 keeps the layout's own image. Any other value is set only on newly inflated
	 * dots.
	 */
	private int mDotBackgroundRes = -1;

	private ImageView mSelectDot;

	public RXPageControlView(Context context) {
		super(context);
		mContext = context;
	}

	public RXPageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	private Map<Integer, ImageView> mPageControlView = new HashMap<Integer, ImageView>();

	public void scrollToIndex(int index) {
		removeAllViews();
		// Views are removed first, so an index above mCount leaves the row empty. An index equal
		// to mCount shows every dot unselected.
		if (index > mCount)
			return;
		for (int i = 0; i < mCount; i++) {
			mSelectDot = null;
			// Dots cached under keys 0..n-1 are reused, so a later init with a different image id
			// does not restyle them.
			if (mPageControlView.size() > i)
				mSelectDot = mPageControlView.get(i);
			if (mSelectDot == null) {
				mSelectDot = (ImageView) View.inflate(mContext, mDotSource, null).findViewById(R.id.ytx_page_control_img);
				if (mDotBackgroundRes != -1)
					mSelectDot.setImageResource(mDotBackgroundRes);
				mPageControlView.put(i, mSelectDot);
			}
			mSelectDot.setSelected(index == i);
			addView(mSelectDot);
		}
	}

	/**
	 * init control view
	 * @param count 点的个数
	 * @param index 当前选择点
	 */
	public void init(int count, int index) {
		init(count, index, -1);
	}
	
	/**
	 * init control view
	 * @param count 点的个数
	 * @param index 当前选择点
	 * @param id 点的背景id
	 */
	public void init(int count, int index, int id) {
		this.mCount = count;
		this.mDotBackgroundRes = id;
		scrollToIndex(index);
	}
}
