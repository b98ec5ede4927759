/*
 * A vertical text block that folds long text to a set number of lines and shows a toggle row under
 * it to expand or fold it again. The layout must hold a CCPTextView with id id_source_textview and
 * a TextView with id id_expand_textview; onFinishInflate looks them up and wires their listeners.
 * setText sets isChange, so the next onMeasure measures the full text and decides whether the
 * toggle is needed. A toggle click flips isCollapsed and requests layout, and onMeasure then
 * applies or lifts the line cap. Heights saved during measuring (realTextViewHeigt, lastHeight,
 * collapsedHeight) give the start and end sizes for ExpandCollapseAnimation.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.common.utils.RongXInUtils;
import com.yuntongxun.plugin.emoji.CCPTextView;

public class ExpandableTextView extends LinearLayout {

    TextView id_expand_textview;
    CCPTextView id_source_textview;
    /**
     * Line count above which the text is folded; read from the maxExpandLines attribute in init,
     * default 6.
     */
    int maxExpandLines = 6;
    int duration = 0;
    /**
     * Set by setText and by toggle clicks; onMeasure only reruns the fold logic while it is true
     * and clears it at once.
     */
    boolean isChange = false;
    /**
     * Full height of the text in pixels including compound padding, used as the expanded target.
     */
    int realTextViewHeigt = 0;
    boolean isCollapsed = true;//标志当前颠倒展开状态
    /**
     * Measured height of the whole view while folded, captured after layout in a posted runnable.
     */
    int collapsedHeight = 0;
    int lastHeight = 0;//整个TextView的高度 - id_source_textview的高度
    OnExpandStateChangeListener listener;
    OnCollapsibleTextLongClickListener onCollapsibleTextLongClickListener;
    private Context context;
    boolean isAnimate = false;
    private final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(R.color.name_selector_color, R.color.name_selector_color);


    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.setOrientation(VERTICAL);
        this.context = context;
        // Attributes not set in XML fall back to 6 lines and a duration of 500.
        TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextViewAttr);
        maxExpandLines = typeArr.getInteger(R.styleable.ExpandableTextViewAttr_maxExpandLines, 6);
        duration = typeArr.getInteger(R.styleable.ExpandableTextViewAttr_duration, 500);
        typeArr.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        id_source_textview = (CCPTextView) findViewById(R.id.id_source_textview);
        id_expand_textview = (TextView) findViewById(R.id.id_expand_textview);
        id_source_textview.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onCollapsibleTextLongClickListener != null) {
                    onCollapsibleTextLongClickListener.onLongClickCollapsibleText();
                    return true;
                }
                return false;
            }
        });
        id_expand_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle label and the listener follow the new state, and requestLayout below
                // makes onMeasure apply the matching line cap.
                isCollapsed = !isCollapsed;//取反
                ExpandCollapseAnimation expandAni = null;
                if (isCollapsed) {
                    //点击收起
                    id_expand_textview.setText(R.string.desc_spread);
                    if (listener != null) {
                        listener.onExpandStateChanged(true);
                    }
                    // The animation runs from the current height to the folded height or to the
                    // full text height plus the space outside the text.
                    expandAni = new ExpandCollapseAnimation(getHeight(), collapsedHeight);
                } else {
                    //点击展开
                    id_expand_textview.setText(R.string.desc_shrinkup);
                    if (listener != null) {
                        listener.onExpandStateChanged(false);
                    }
                    expandAni = new ExpandCollapseAnimation(getHeight(), realTextViewHeigt + lastHeight);
                }
                expandAni.setFillAfter(true);
                expandAni.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isAnimate = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clearAnimation();
                        isAnimate = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                isChange = true;
                requestLayout();
            }
        });
    }

    // 动画进行中拦截子View的触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while an animation runs keeps touches away from both children.
        return isAnimate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getVisibility() == View.GONE || !isChange) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        isChange = false;
        // The toggle is hidden and lines are unlimited so this pass measures the full text.
        id_expand_textview.setVisibility(View.GONE);
        id_source_textview.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text that fits, for example 5 lines with the default of 6, ends here with the toggle
        // hidden.
        if (id_source_textview.getLineCount() <= maxExpandLines) {
            return;
        }
        // getLineCount is now the full count, so this gives the expanded height before any cap is
        // set.
        realTextViewHeigt = getRealTextViewHeight(id_source_textview);
        if (isCollapsed) {
            id_source_textview.setMaxLines(maxExpandLines);
        }
        id_expand_textview.setVisibility(View.VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isCollapsed) {
            // getHeight is only known after layout, so the heights are read in a runnable posted
            // to run once this pass is done.
            id_source_textview.post(new Runnable() {
                @Override
                public void run() {
                    // Everything in the view that is not the text body, mainly the toggle row.
                    lastHeight = ExpandableTextView.this.getHeight() - id_source_textview.getHeight();
                    collapsedHeight = ExpandableTextView.this.getMeasuredHeight();
                }
            });
        }
    }

    private int getRealTextViewHeight(TextView textView) {
        // getLineTop(lineCount) is the bottom edge of the last line; with 3 lines of 40 px it is
        // 120, and 8 px of top and bottom padding give 136. getLayout is only non-null after the
        // text view has been measured.
        int textHeight = textView.getLayout().getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return textHeight + padding;
    }


    public void setText(String text) {
        isChange = true;
        id_source_textview.setEmojiText(text);
        // Link click handling is set after the text so it applies to the new content.
        RongXInUtils.setUrlClickAction(context, id_source_textview);
        id_source_textview.setMovementMethod(circleMovementMethod);
    }


    public void setText(String text, boolean isCollapsed) {
        this.isCollapsed = isCollapsed;
        if (isCollapsed) {
            id_expand_textview.setText(R.string.desc_spread);
        } else {
            id_expand_textview.setText(R.string.desc_shrinkup);
        }
        clearAnimation();
        setText(text);
        // Resets any fixed height left by an earlier animation, so the view wraps its content
        // again; this needs layout params to be set already.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    public void setOnCollapsibleTextLongClickListener(OnCollapsibleTextLongClickListener onCollapsibleTextLongClickListener) {
        this.onCollapsibleTextLongClickListener = onCollapsibleTextLongClickListener;
    }


    private class ExpandCollapseAnimation extends Animation {
        int startValue = 0;//开始值-----当前高度
        int endValue = 0;//结束值-----点击事件之后的高度

        public ExpandCollapseAnimation(int _startValue, int _endValue) {
            this.setDuration(duration);
            startValue = _startValue;
            endValue = _endValue;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int top = (int) (startValue + (endValue - startValue)
                    * interpolatedTime);
            // The text is capped at the box height minus lastHeight so the toggle row stays
            // visible while the height changes.
            id_source_textview.setMaxHeight(top - lastHeight);
            // Linear step: from 300 to 500 at interpolatedTime 0.5 gives 400.
            getLayoutParams().height = top;
            requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean isExpanded);
    }

    public interface OnCollapsibleTextLongClickListener {
        void onLongClickCollapsibleText();
    }


}
