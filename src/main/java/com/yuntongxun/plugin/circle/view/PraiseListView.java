/*
 * A TextView that keeps an ISpanClick listener for others to read back through its getter.
 * setAdapter gives the view to the adapter rather than holding the adapter, so the adapter's
 * bindListView decides what the view shows.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.adapter.praise.PraiseListAdapter;

public class PraiseListView extends TextView {

    private ISpanClick mSpanClickListener;

    public void setSpanClickListener(ISpanClick spanClickListener) {
        this.mSpanClickListener = spanClickListener;
    }

    public ISpanClick getSpanClickListener() {
        return this.mSpanClickListener;
    }

    public PraiseListView(Context context) {
        super(context);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PraiseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only calls bindListView with this view; a null adapter throws here.
     */
    public void setAdapter(PraiseListAdapter adapter) {
        adapter.bindListView(this);
    }
}
