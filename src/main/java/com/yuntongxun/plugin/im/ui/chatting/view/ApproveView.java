/*
 * Builds an approval-message card in code: a heading line with the title and a status label,
 * followed by lines for the title, start date, end date, content and reason. Each setter writes
 * one TextView. The date, content and reason setters format their value through a string resource.
 */
package com.yuntongxun.plugin.im.ui.chatting.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.im.R;

/**
 * Card of an approval (leave request) message: heading with its status, title, the period, the
 * content and the reason.
 */
public class ApproveView extends LinearLayout {

    private final TextView approveTitleTv;
    /**
     * The status label is public and starts GONE. setApproveStatus only sets its text, so a caller
     * that wants it shown must change its visibility.
     */
    public final TextView approveStatus;
    private final TextView approveTitle;
    private final TextView startDate;
    private final TextView endDate;
    private final TextView approveContent;
    private final TextView approveReason;

    public ApproveView(Context context) {
        this(context, null);
    }

    public ApproveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The cast truncates, so 10 dp at density 1.5 is exactly 15 px, but at 2.625 it gives 26
        // px rather than rounding up.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);

        LinearLayout head = new LinearLayout(context);
        head.setOrientation(HORIZONTAL);
        approveTitleTv = text(context, 16, Color.parseColor("#222222"));
        approveStatus = text(context, 14, Color.parseColor("#E67E22"));
        approveStatus.setVisibility(View.GONE);
        head.addView(approveTitleTv);
        head.addView(approveStatus);
        addView(head);

        approveTitle = text(context, 14, Color.parseColor("#333333"));
        startDate = text(context, 13, Color.parseColor("#666666"));
        endDate = text(context, 13, Color.parseColor("#666666"));
        approveContent = text(context, 13, Color.parseColor("#666666"));
        approveReason = text(context, 13, Color.parseColor("#666666"));
        addView(approveTitle);
        addView(startDate);
        addView(endDate);
        addView(approveContent);
        addView(approveReason);
    }

    private static TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }

    public void setApproveTitleTv(String text) {
        approveTitleTv.setText(text);
    }

    public void setApproveStatus(String status) {
        approveStatus.setText(status);
    }

    public void setApproveTitle(String title) {
        approveTitle.setText(title);
    }

    public void setStartDate(String date) {
        // The date is passed to the format string unchanged, with no null check, unlike content
        // and reason.
        startDate.setText(getContext().getString(R.string.approve_start_date, date));
    }

    public void setEndDate(String date) {
        endDate.setText(getContext().getString(R.string.approve_end_date, date));
    }

    public void setApproveContent(String content) {
        // A null content is turned into an empty string before formatting.
        approveContent.setText(getContext().getString(R.string.approve_content, content == null ? "" : content));
    }

    public void setApproveReason(String reason) {
        approveReason.setText(getContext().getString(R.string.approve_reason, reason == null ? "" : reason));
    }
}
