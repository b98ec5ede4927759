/*
 * A non-cancelable loading dialog with an optional timeout. setTimeOut is read in onShow, which
 * posts a delayed message to mHandler. When that message arrives while the dialog is still
 * showing, the timeout listener runs and the dialog closes. Both dismiss paths remove the pending
 * message and clear the listener, so a stale timer cannot fire after an early close.
 */
package com.brivatia.sunlogincontroldemo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogincontroldemo.R;

public class LoadingDialog extends Dialog implements DialogInterface.OnShowListener {
    private static final String TAG = LoadingDialog.class.getSimpleName();
    /**
     * Used only as the what code that identifies the timeout message in mHandler.
     */
    private static final int TIME_OUT_MSG = 10008988;
    private View mView;
    private int timeOut;
    private TextView mMessage;
    private OnTimeoutListener mOnTimeoutListener;

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_view, null);
        mMessage = mView.findViewById(R.id.tipTextView);
        // -1 means no timeout; onShow posts nothing for it.
        timeOut = -1;
    }

    public LoadingDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Registers the dialog as its own show listener, so the timer starts when the dialog is
        // shown, not when it is built.
        setOnShowListener(this);
    }

    public void setRequestFullScreen() {
        Window window = getWindow();
        if (window != null) {
            // The window does not take input focus, so key input goes to the window behind it.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
    }
    public void setTips(CharSequence text){
        if (mMessage!=null)
            mMessage.setText(text);
    }
    public void setTips(int resId){
        if (mMessage!=null)
            mMessage.setText(resId);
    }
    //设置超时时间，默认为无限等待
    //注意：调用dismiss或者dismissLoadingDialog结束loading
    public void setTimeOut(int timeOut) {
        // In milliseconds, and read only in onShow, so set it before show; for example, 5000
        // closes the dialog 5 seconds after it appears.
        this.timeOut = timeOut;
    }

    public void setOnTimeoutListener(OnTimeoutListener onTimeoutListener) {
        this.mOnTimeoutListener = onTimeoutListener;
    }

    public interface OnTimeoutListener {
        void onTimeOut();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (timeOut != -1 && mHandler != null) {
            LogUtil.i(TAG, "mHandler " + timeOut);
            mHandler.sendEmptyMessageDelayed(TIME_OUT_MSG, timeOut);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the dialog must
     * be built on a thread with a looper, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_OUT_MSG) {
                // Skips the callback if the dialog has already closed.
                if (isShowing()) {
                    if (mOnTimeoutListener != null) {
                        // Must run before dismiss, because dismiss clears mOnTimeoutListener.
                        mOnTimeoutListener.onTimeOut();
                    }
                    dismiss();
                }
            }
        }
    };

    public void dismissLoadingDialog() {
        if (mHandler != null) {
            mHandler.removeMessages(TIME_OUT_MSG);
            mOnTimeoutListener = null;
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        if (mHandler != null) {
            // The listener is cleared here, so it must be set again before the dialog is shown a
            // second time.
            mHandler.removeMessages(TIME_OUT_MSG);
            mOnTimeoutListener = null;
        }

        super.dismiss();
    }
}
