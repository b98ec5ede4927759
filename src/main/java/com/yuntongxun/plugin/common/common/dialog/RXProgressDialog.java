package com.yuntongxun.plugin.common.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "posting" dialog: a spinner with a line of text on a dark rounded card.
 */
public class RXProgressDialog extends Dialog {

    private TextView mMessageView;
    private CharSequence mText;

    public RXProgressDialog(Context context) {
        this(context, null);
    }

    public RXProgressDialog(Context context, CharSequence text) {
        super(context);
        mText = text;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent(context));
        setPressText(text);
    }

    private LinearLayout buildContent(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * density);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xDD333333);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        ProgressBar bar = new ProgressBar(context);
        int size = (int) (32 * density);
        root.addView(bar, new LinearLayout.LayoutParams(size, size));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = pad;
        root.addView(mMessageView, lp);
        return root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /** Changes the text under the spinner; none hides the line. */
    public void setPressText(CharSequence text) {
        mText = text;
        if (mMessageView != null) {
            mMessageView.setText(text);
            mMessageView.setVisibility(TextUtils.isEmpty(text) ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    public CharSequence getPressText() {
        return mText;
    }
}
