package com.yuntongxun.plugin.im.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yuntongxun.plugin.im.ui.MessagePageAble;

/**
 * The double-tap preview of a text message: the message's text view hands itself here and its
 * text opens large on a full-screen page; a tap closes it. Not offered while messages are being
 * selected.
 */
public class ViewPreviewHelper {

    private final MessagePageAble mPage;

    public ViewPreviewHelper(MessagePageAble page) {
        mPage = page;
    }

    /**
     * Shows the text of view (a TextView) full screen. Returns whether the preview opened.
     */
    public boolean onDoubleTap(View view) {
        if (!(view instanceof TextView) || mPage == null || mPage.isSelectMode()) {
            return false;
        }
        return preview(((TextView) view).getText());
    }

    public boolean preview(CharSequence text) {
        Activity activity = mPage == null ? null : mPage.getCurrentActivity();
        if (activity == null || activity.isFinishing() || text == null || text.length() == 0) {
            return false;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(true);
        scrollView.setBackgroundColor(Color.WHITE);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(24);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setTextIsSelectable(true);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        scrollView.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        textView.setOnClickListener(close);
        scrollView.setOnClickListener(close);
        dialog.setContentView(scrollView);
        dialog.show();
        return true;
    }
}
