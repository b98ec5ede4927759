/*
 * A clickable span that passes its stored position to an ISpanClick listener when tapped, and
 * draws its text in the moment name color with no underline or shadow. Its single onClick serves
 * both ClickableSpan and View.OnClickListener.
 */
package com.yuntongxun.plugin.circle.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * name超链接，点击时回调所在位置
 */
public class CircleTextClickable extends ClickableSpan implements View.OnClickListener {


    private final ISpanClick mListener;
    private int mPosition;

    public CircleTextClickable(ISpanClick listener, int position) {
        mListener = listener;
        mPosition = position;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick(mPosition);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass styling is applied first, so only the color, underline and shadow are
        // overridden; the color is read from application resources on every draw.
        super.updateDrawState(ds);
        ds.setColor(RongXinApplicationContext.getContext().getResources().getColor(R.color.moment_publish_name_color));
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
