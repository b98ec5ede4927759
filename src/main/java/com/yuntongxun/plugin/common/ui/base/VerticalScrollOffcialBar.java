/*
 * Implements a vertical index bar. Its letters fill a 27-slot column, and setLetters puts an arrow
 * entry at index 0. onDraw sizes and centres the text and stores the top offset in coordinate, and
 * onTouchEvent maps a touch Y to an index with the same step. Each press or drag shows the touched
 * entry in a centred popup, the arrow included, and passes it to the listener. A release queues
 * the popup's dismissal on the shared handler.
 */
package com.yuntongxun.plugin.common.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.plugin.common.R;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;

public abstract class VerticalScrollOffcialBar extends View {

    private OnLettersTouchListener mLetterListener;
    private int mIndex;
    private float mLetterY; // 字母Y坐标
    private float mTextSize; // 绘制字体大小
    /**
     * A subclass must set these in init() before the popup is created: mFloatBoxWidth gives the
     * square popup's size and mMultiple the row step relative to the font size.
     */
    protected int mFloatBoxWidth;
    protected float mMultiple;
    protected String[] letters;

    private Paint mPaint = null;
    private TextView mTextView = null; // 浮动文本框

    /**
     * Top margin from the last draw, which onTouchEvent subtracts before dividing by the row step.
     */
    private float coordinate;
    private RXPopupWindow mPopupWindow;

    private final Handler handler = new Handler();
    Runnable dismissRunnable=new Runnable() {
        @Override
        public void run() {
            if(mPopupWindow !=null&& mPopupWindow.isShowing()){
                mPopupWindow.dismiss();
            }
        }
    };

    public VerticalScrollOffcialBar(Context context) {
        super(context);
        InitializeCanvas(context);
    }

    public VerticalScrollOffcialBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitializeCanvas(context);
    }

    /**
     * init() runs first, because mFloatBoxWidth sizes the popup here.
     */
    private void InitializeCanvas(Context context) {
        init();
        setFocusable(true);
        setFocusableInTouchMode(true);
        View popupView = inflate(context, getFloatLayoutId(), null); // 根据资源ID获取view
        int popupWidth = DensityUtil.getDisplayMetrics(context, mFloatBoxWidth);
        mPopupWindow = new RXPopupWindow(popupView, popupWidth, popupWidth);
        mTextView = (TextView) popupView.findViewById(R.id.show_head_toast_text); // 选中字母显示的文本框
        mPaint = new Paint(); // 获取画笔
        mPaint.setAntiAlias(true); // 去锯齿
        mPaint.setColor(0xff858c94); // 普通字母列表的颜色
        mPaint.setTextAlign(Paint.Align.CENTER); // 设置字体剧中

    }

    protected abstract void init();

    protected abstract int getFloatLayoutId();

    /**
     * 设置监听器。
     *
     * @param letterListener 监听器。
     */
    public void setOnLettersTouchListener(OnLettersTouchListener letterListener) {
        mLetterListener = letterListener;
    }


    /**
     * 释放监听器
     */
    public void releaseLetterTouchListener() {
        mLetterListener = null;
    }

    /**
     * 设置显示的字母。
     *
     * @param letters 字母集合。
     */
    public void setLetters(String[] letters) {
        // The result has one more element than the input, with the arrow entry at index 0.
        this.letters = insertElement(letters);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight(); // 获取总高度
        int width = getMeasuredWidth(); // 获取总宽度

        // One twenty-seventh of the height scaled by mMultiple: height 540 with mMultiple 1 gives
        // 20 px.
        mTextSize = height / (27 * mMultiple); // 计算字体大小
        if (letters != null) {
            // A full list of 27 entries leaves no margin, and 21 entries at size 20 leave (27 -
            // 21) / 2 * 20 = 60 px on top.
            coordinate = ((27 - letters.length) / 2f) * mTextSize;// 居中占位的空白区域
        } else {
            return;
        }
        mPaint.setTextSize(mTextSize); // 设置字体大小
        for (int i = 0; i < letters.length; i++) {

            // Each baseline is one text size below its row top, so row i starts at coordinate + i
            // * step.
            canvas.drawText(letters[i], width / 2.0f, mTextSize + coordinate + i * mTextSize * mMultiple, mPaint); // 画出字母
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Converts to a position inside the letter column, clamped below to 0 and above to the
            // view height.
            mLetterY = event.getY() - coordinate; // 获取移动Y轴坐标

            if (mLetterY < 0) {
                mLetterY = 0;
            }

            if (mLetterY > getMeasuredHeight()) {
                mLetterY = getMeasuredHeight();
            }

            // With coordinate 60 and step 20, a touch at y = 125 gives (int) (65 / 20) = index 3,
            // and anything past the end is clamped to the last entry.
            mIndex = (int) (mLetterY / (mTextSize * mMultiple));
            if (mIndex >= letters.length) // 预防数组溢出
            {
                mIndex = letters.length - 1;
            }

            if(mIndex!=-1){
                mTextView.setText(letters[mIndex]);
            }else{
                mTextView.setText(R.string.ytx_scroll_bar_search);
            }

                // Cancels any dismiss queued by an earlier release before the popup is shown
                // again, so a quick re-touch keeps it open.
                handler.removeCallbacks(dismissRunnable);
                mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0); // 居中显示

            if (mLetterListener != null) // 回调监听
            {
                if(mIndex!=-1){
                    mLetterListener.onLetter(letters[mIndex]);
                }else{
                    mLetterListener.onLetter(getContext().getString(R.string.ytx_scroll_bar_search));
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel only schedules the close, so the chosen entry stays on screen
            // briefly.
            setBackgroundResource(0);
            dismissPopup();
        }
        invalidate(); // 出触发重画
        return true;
    }

    public interface OnLettersTouchListener {
        /**
         * 监听移动到的字母。
         *
         * @param letter 字母。
         */
        void onLetter(String letter);
    }

    private static String[] insertElement(String[] origin) {
        String[] temp = new String[origin.length + 1];
        int i = 0;
        for (; i < origin.length; i++) {
            temp[i + 1] = origin[i];
        }
        temp[0] = "\u2191"; // 置顶箭头
        return temp;
    }

    private void dismissPopup() {
        // The popup closes after 600 ms unless a new press or move cancels this callback.
        handler.postDelayed(dismissRunnable, 600);
    }
}
