/*
 * Implements a vertical letter index bar that subclasses configure through init() and
 * getFloatLayoutId(). onDraw spreads the letters evenly in a 40-slot column and stores the top
 * offset in coordinate, and onTouchEvent uses that offset to turn a touch Y into an index. Each
 * press or drag shows the touched letter in a centred popup and reports it to the listener. The
 * "!" entry at index 0 is drawn as a magnifier bitmap and hides the popup instead. On release the
 * popup closes after a delay through the shared handler.
 */
package com.yuntongxun.plugin.common.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.yuntongxun.plugin.common.common.utils.LogUtil;

public abstract class VerticalScrollBar extends View {

    private OnLettersTouchListener mLetterListener;
    private int mIndex;
    private float mLetterY; // 字母Y坐标
    private float mTextSize; // 绘制字体大小
    /**
     * A subclass must set these in init(), which runs before the popup is built: mFloatBoxWidth
     * sets the square popup's size and mMultiple sets the row step as a multiple of the font size.
     */
    protected int mFloatBoxWidth;
    protected float mMultiple;
    protected String[] letters;

    private Context context = null;
    private Paint mPaint = null;
    private TextView mTextView = null; // 浮动文本框

    /**
     * Blank space above the first row, written by onDraw and read by onTouchEvent, so a touch
     * before the first draw uses 0.
     */
    private float coordinate;
    private RXPopupWindow mPopupWindow;

    /**
     * Tied to the thread that builds the view, so the delayed dismiss runs there.
     */
    private final Handler handler = new Handler();
    Runnable dismissRunnable=new Runnable() {
        @Override
        public void run() {
            if(mPopupWindow !=null&& mPopupWindow.isShowing()){
                mPopupWindow.dismiss();
            }
        }
    };

    public VerticalScrollBar(Context context) {
        super(context);
        InitializeCanvas(context);
    }

    public VerticalScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitializeCanvas(context);
    }

    /**
     * init() must come first, because mFloatBoxWidth is read to size the popup.
     */
    private void InitializeCanvas(Context context) {
        init();
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.context = context;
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
        // The stored array is one longer than the input, with the magnifier marker "!" at index 0.
        this.letters = insertElement(letters);
    }
    /***
     * 放大镜不用置顶
     */
    public void setNoHeadLetters(String[] letters) {
        this.letters = letters;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.e("自定义view","进入draw");
        int height = getMeasuredHeight(); // 获取总高度
        int width = getMeasuredWidth(); // 获取总宽度

        // Text size is a fortieth of the height scaled by mMultiple: height 800 with mMultiple 1
        // gives 20 px.
        mTextSize = height / (40 * mMultiple); // 计算字体大小
        if (letters == null) {
            return;
        }
        // Centres the letters in the 40 slots: 27 letters at size 20 gives (40 - 27) / 2 * 20 =
        // 130 px of top margin.
        coordinate = ((40 - letters.length) / 2f) * mTextSize;// 居中占位的空白区域

        mPaint.setTextSize(mTextSize); // 设置字体大小
        for (int i = 0; i < letters.length; i++) {
            if ("!".equals(letters[i])) {
                Bitmap letterBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.search_agnifier);
                // The bitmap is offset up and left of the text baseline so it sits roughly where a
                // glyph would be.
                canvas.drawBitmap(letterBitmap, (width / 2.0f) - 10, mTextSize + coordinate + i * mTextSize * mMultiple - 20, mPaint);
            } else {
                canvas.drawText(letters[i], width / 2.0f, mTextSize + coordinate + i * mTextSize * mMultiple, mPaint); // 画出字母
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Cancels a dismiss queued by an earlier release, so the popup stays open while the
            // finger is down.
            handler.removeCallbacks(dismissRunnable);
            mLetterY = event.getY() - coordinate; // 获取移动Y轴坐标

            if (mLetterY < 0) {
                mLetterY = 0;
            }

            if (mLetterY > getMeasuredHeight()) {
                mLetterY = getMeasuredHeight();
            }

            // Uses the same step as onDraw: with coordinate 130 and step 20, a touch at y = 190
            // gives 60 / 20 = index 3.
            mIndex = (int) (mLetterY / (mTextSize * mMultiple));
            if (mIndex >= letters.length) // 预防数组溢出
            {
                mIndex = letters.length - 1;
            }
            if(mIndex!=-1){
                // Touching the magnifier row clears the background and closes the popup at once
                // instead of showing it.
                if (letters[mIndex].equals("!")) {
                    setBackgroundResource(0);
                    if (mPopupWindow != null)
                        mPopupWindow.dismiss();
                } else {
                    mTextView.setText(letters[mIndex]); // 设置字母文本
                }
            }else{
                mTextView.setText(R.string.ytx_scroll_bar_search);
            }

            if (!letters[mIndex].equals("!")) {
                mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0); // 居中显示
            }

            // The listener gets every touched entry, the "!" marker included.
            if (mLetterListener != null) // 回调监听
            {
                if(mIndex!=-1){
                    mLetterListener.onLetter(letters[mIndex]);
                }else{
                    mLetterListener.onLetter(getContext().getString(R.string.ytx_scroll_bar_search));
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel only queues the dismiss, so the last letter stays visible briefly.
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

    /**
     * Shifts each element up by one and puts the marker in slot 0: {"A","B"} becomes
     * {"!","A","B"}.
     */
    private static String[] insertElement(String[] origin) {
        String[] temp = new String[origin.length + 1];
        int i = 0;
        for (; i < origin.length; i++) {
            temp[i + 1] = origin[i];
        }
        temp[0] = "!"; // 放大镜
        return temp;
    }

    private void dismissPopup() {
        // The popup closes 600 ms later unless a new press or move removes this callback first.
        handler.postDelayed(dismissRunnable, 600);
    }
}
