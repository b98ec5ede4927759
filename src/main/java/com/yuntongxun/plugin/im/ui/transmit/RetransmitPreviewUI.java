/*
 * Shows the text from the intent extra "Retr_Msg_content" in an emoji-capable text view with the
 * action bar hidden; lifting a finger on the text or pressing back closes the screen.
 */
package com.yuntongxun.plugin.im.ui.transmit;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.im.R;

/**
 * 转发消息内容预览，点击内容即关闭
 */
public class RetransmitPreviewUI extends RongXinCompatActivity {

    private String text = null;
    private CCPTextView mPreviewView = null;


    @Override
    public int getLayoutId() {
        return R.layout.ytx_retransmit_preview_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("");
        text = getIntent().getStringExtra("Retr_Msg_content");
        mPreviewView = (CCPTextView) findViewById(R.id.ytx_textview);
        mPreviewView.setText(text);
        hideActionBar();
        mPreviewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The screen finishes only when the finger lifts. Returning true for every event
                // consumes the whole gesture, so the text view's own touch handling never runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly instead of calling the superclass handler.
        finish();
    }

}
