/*
 * Shows a block of emoji-capable text that, once it wraps past a line limit, can be switched
 * between a few lines and full height by tapping a toggle label under it. setDesc sets the text
 * and then posts handleExpandState to run after layout, when the line count is known.
 * handleExpandState and InnerRunnable apply the same rule: an expanded state collapses the text to
 * defaultLineCount lines, and a collapsed state expands it to unlimited lines. Each click on the
 * label runs that rule again. The state lives on whichever CollapsibleTextView was passed to
 * setDesc, so a list adapter can keep one state per row.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.common.utils.RongXInUtils;
import com.yuntongxun.plugin.emoji.CCPTextView;

/**
 * 可折叠展开的textview
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
    public static final int COLLAPSIBLE_STATE_NONE = 0;// 不需要折叠展开
    public static final int COLLAPSIBLE_STATE_SHRINKUP = 1;// 折叠起来的状态
    public static final int COLLAPSIBLE_STATE_SPREAD = 2;// 展开的状态
    /**
     * Holds the view whose nowType is read and written; setDesc sets it, so setDesc must run
     * before onClick, onLayout or InnerRunnable touch it.
     */
    private CollapsibleTextView coTextView;
    private Context context;
    private CCPTextView content;// 原内容
    private TextView operateIcon;// 操作按钮
    /**
     * Text with more lines than this gets the toggle; with the defaults, a 7 to 10 line text is
     * shown whole and no label appears.
     */
    private int maxLineCount = 10;// 最大行数
    /**
     * Lines kept visible while collapsed.
     */
    private int defaultLineCount = 6;// 默认行数
    /**
     * onLayout acts only while this is false, and it sets it back to true before doing anything
     * else.
     */
    private boolean flag = true;// 避免重复绘制
    private OnCollapsibleStateUpdateListener onCollapsibleStateUpdateListener;
    private OnCollapsibleTextViewSpreadListener onCollapsibleTextViewSpreadListener;
    private OnCollapsibleTextLongClickListener onCollapsibleTextLongClickListener;
    /**
     * Holds one of the three COLLAPSIBLE_STATE constants; after handling, it names the state now
     * on screen.
     */
    private int nowType;// 标识当前的状态

    /**
     * Serves link taps in the text; the long-press handler reuses it.
     */
    private final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(R.color.name_selector_color,
            R.color.name_selector_color);

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = inflate(context, R.layout.collapsible_textview, this);
        view.setPadding(0, -1, 0, 0);
        content = (CCPTextView) view.findViewById(R.id.desc_tv);

        content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the current text and view to the movement method's doActionUp before the
                // long-press listener is told.
                circleMovementMethod.doActionUp((Spannable) content.getText(), content);
                if (onCollapsibleTextLongClickListener != null) {
                    onCollapsibleTextLongClickListener.onLongClickCollapsibleText();
                }
                // Returning true consumes the long press, so no ordinary click is also delivered
                // when the finger lifts.
                return true;
            }
        });
        operateIcon = (TextView) view.findViewById(R.id.desc_op_tv);
        operateIcon.setOnClickListener(this);
    }

    // 设置监听,伸展的状态
    public void setOnCollapsibleStateUpdateListener(OnCollapsibleStateUpdateListener onCollapsibleStateUpdateListener) {
        this.onCollapsibleStateUpdateListener = onCollapsibleStateUpdateListener;
    }

    // 设置监听,点击事件
    public void setOnCollapsibleTextViewSpreadListener(
            OnCollapsibleTextViewSpreadListener onCollapsibleTextViewSpreadListener) {
        this.onCollapsibleTextViewSpreadListener = onCollapsibleTextViewSpreadListener;
    }

    public void setOnCollapsibleTextLongClickListener(
            OnCollapsibleTextLongClickListener onCollapsibleTextLongClickListener) {
        this.onCollapsibleTextLongClickListener = onCollapsibleTextLongClickListener;
    }

    /**
     * Takes the state to apply in type and the view that stores it; the toggle is decided only in
     * the posted handleExpandState, because the line count is zero until the text is laid out.
     */
    public final void setDesc(CharSequence sequence, CollapsibleTextView coTextView, int type) {
        this.coTextView = coTextView;
        content.setEmojiText(sequence);
        // 获取上一次type
        this.coTextView.setNowType(type);
        RongXInUtils.setUrlClickAction(context, content);
        content.setMovementMethod(circleMovementMethod);
        content.post(new Runnable() {//等待TextView布局完成后获取行数
            @Override
            public void run() {
                handleExpandState();
            }
        });
    }

    /**
     * Decides the toggle from the line count. Example: 12 lines, max 10, default 6, nowType SPREAD
     * gives 6 lines, a visible label with desc_spread and nowType SHRINKUP; a click then gives
     * unlimited lines, desc_shrinkup and SPREAD. If nowType is NONE and the text overflows,
     * neither branch matches and nothing changes.
     */
    private void handleExpandState() {// 需要展开的需求
        flag = false;
        if (!flag) {
            if (content.getLineCount() <= maxLineCount) {// 最大行没有到,不做处理
                // 取消显示操作按钮,更新伸展状态,更新content的状态
                operateIcon.setVisibility(GONE);
                content.setMaxLines(maxLineCount);
                coTextView.setNowType(COLLAPSIBLE_STATE_NONE);
            } else {//超出了Max,要折叠展开了
                // 通知当前状态(伸展/折叠)
                if (null != onCollapsibleStateUpdateListener) {
                    // The listener receives the state before this call flips it.
                    onCollapsibleStateUpdateListener.updateCollapsibleState(coTextView.getNowType());
                }
                if (coTextView.getNowType() == COLLAPSIBLE_STATE_SPREAD) {// 展开的状态
                    content.setMaxLines(defaultLineCount);
                    operateIcon.setVisibility(VISIBLE);
                    operateIcon.setText(R.string.desc_spread);
                    coTextView.setNowType(COLLAPSIBLE_STATE_SHRINKUP);
                } else if (coTextView.getNowType() == COLLAPSIBLE_STATE_SHRINKUP) {//折叠的状态
                    content.setMaxLines(Integer.MAX_VALUE);
                    operateIcon.setVisibility(VISIBLE);
                    operateIcon.setText(R.string.desc_shrinkup);
                    coTextView.setNowType(COLLAPSIBLE_STATE_SPREAD);
                }
            }
            flag = true;
        }
    }

    /**
     * The spread listener hears the state before the toggle; then handleExpandState flips it.
     */
    @Override
    public void onClick(View v) {
        // 通知当前状态(伸展/折叠)
        if (null != onCollapsibleTextViewSpreadListener) {
            onCollapsibleTextViewSpreadListener.onCollapsibleTextViewSpreadClick(coTextView.getNowType());
        }
        handleExpandState();
    }

    /**
     * 该方法会连续调用多次.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // May run several times per pass; resetting flag first keeps the layout caused by the
        // changes below from handling the state again.
        super.onLayout(changed, l, t, r, b);
        if (!flag) {
            flag = true;
            if (content.getLineCount() <= maxLineCount) {// 最大行没有到,不做处理
                // 取消显示操作按钮,更新伸展状态,更新content的状态
                operateIcon.setVisibility(GONE);
                // Short text here gets one line above the limit, while handleExpandState uses the
                // limit itself.
                content.setMaxLines(maxLineCount + 1);
                coTextView.setNowType(COLLAPSIBLE_STATE_NONE);
            } else {
                // Posting defers the max-lines change until this layout pass has finished.
                this.post(new InnerRunnable());
            }
        }
    }

    /**
     * Applies the same toggle as the overflow branch of handleExpandState, without checking the
     * line count again.
     */
    class InnerRunnable implements Runnable {

        @Override
        public void run() {
            // 通知当前状态(伸展/折叠)
            if (null != onCollapsibleStateUpdateListener) {

                onCollapsibleStateUpdateListener.updateCollapsibleState(coTextView.getNowType());
            }
            if (coTextView.getNowType() == COLLAPSIBLE_STATE_SPREAD) {// 展开的状态
                content.setMaxLines(defaultLineCount);
                operateIcon.setVisibility(VISIBLE);
                operateIcon.setText(R.string.desc_spread);
                coTextView.setNowType(COLLAPSIBLE_STATE_SHRINKUP);
            } else if (coTextView.getNowType() == COLLAPSIBLE_STATE_SHRINKUP) {//折叠的状态
                content.setMaxLines(Integer.MAX_VALUE);
                operateIcon.setVisibility(VISIBLE);
                operateIcon.setText(R.string.desc_shrinkup);
                coTextView.setNowType(COLLAPSIBLE_STATE_SPREAD);
            }
        }

    }

    public int getNowType() {
        return nowType;
    }

    public void setNowType(int nowType) {
        this.nowType = nowType;
    }

    /**
     * Takes effect only on the next handleExpandState or onLayout check, not on the text already
     * shown.
     */
    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public void setDefaultLineCount(int defaultLineCount) {
        this.defaultLineCount = defaultLineCount;
    }

    // 实现状态更新的回调
    public interface OnCollapsibleStateUpdateListener {
        /**
         * Called with the state read before the toggle is applied.
         */
        void updateCollapsibleState(int nowType);
    }

    // 实现展开事件的回调
    public interface OnCollapsibleTextViewSpreadListener {
        void onCollapsibleTextViewSpreadClick(int nowType);
    }

    // 实现长按事件的回调
    public interface OnCollapsibleTextLongClickListener {
        void onLongClickCollapsibleText();
    }
}
