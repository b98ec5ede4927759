/*
 * A FlowLayout that shows praise avatars supplied by a PraisePlusListAdapter, which receives the
 * view through setAdapter. The view also keeps an avatar-click listener and exposes it through a
 * getter. The view itself never calls the listener in this class; any caller that fetches it with
 * the getter can invoke it with a position.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yuntongxun.plugin.circle.adapter.praise.PraisePlusListAdapter;
import com.yuntongxun.plugin.common.view.FlowLayout;

public class PraisePlusListView extends FlowLayout {

    /**
     * Callback that receives the position of a tapped praise avatar.
     */
    public interface OnPraiseAvatarClickListener {
        void onPraiseAvatarClick(int position);
    }

    private OnPraiseAvatarClickListener onPraiseAvatarClickListener;

    public PraisePlusListView(Context context) {
        super(context);
    }

    public PraisePlusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraisePlusListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter does the binding, so calling this again hands the view to the new adapter as
     * well.
     */
    public void setAdapter(PraisePlusListAdapter adapter) {
        adapter.bindListView(this);
    }

    public void setOnPraiseAvatarClickListener(
            OnPraiseAvatarClickListener onPraiseAvatarClickListener
    ) {
        this.onPraiseAvatarClickListener = onPraiseAvatarClickListener;
    }

    public OnPraiseAvatarClickListener getOnPraiseAvatarClickListener() {
        return this.onPraiseAvatarClickListener;
    }
}
