/*
 * Handles a click on a cloud emoji by starting a named worker thread that blocks on a Glide
 * download of the url. The thread then posts the resulting file to the listener on the UI thread.
 * A click does nothing without both a listener and a url, and any failure is only logged.
 */
package com.yuntongxun.plugin.emoji;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.File;

/**
 * Click on a cloud emoji: fetches the emoji picture (or takes it from the cache) off the main
 * thread and hands the file to the OnEmojiCloudClickListener on the main thread.
 */
public class EmojiCloudClickListenerImpl implements View.OnClickListener {

    private static final String TAG = LogUtil.getLogUtilsTag(EmojiCloudClickListenerImpl.class);

    private final String mUrl;
    private OnEmojiCloudClickListener mListener;

    public EmojiCloudClickListenerImpl(String url) {
        mUrl = url;
    }

    public void setEmojiCloudClickListener(OnEmojiCloudClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Copied into a local variable so the thread reports to the listener that was set at click
        // time, even if it is replaced meanwhile.
        final OnEmojiCloudClickListener listener = mListener;
        if (listener == null || mUrl == null) {
            return;
        }
        // The application context keeps the worker from holding on to the clicked view's activity.
        final Context context = v.getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks until Glide finishes, which is why this runs on its own thread.
                    final File file = Glide.with(context).downloadOnly().load(mUrl).submit().get();
                    ECHandlerHelper.postRunnOnUI(new Runnable() {
                        @Override
                        public void run() {
                            listener.onEmojiCloudClick(file);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including interruption, is only logged, and the listener is not
                    // called.
                    LogUtil.printErrStackTrace(TAG, e, "download emoji " + mUrl);
                }
            }
        }, "emoji-cloud").start();
    }
}
