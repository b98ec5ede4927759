/*
 * Hosts the talkback panel for portrait mode: it inflates a close button plus a TalkControllerView
 * and passes bindViews and the talk start calls to that inner view. It reports close clicks and a
 * microphone permission request to the IControllerCallback set through setControllerCallback.
 * Every callback use checks for null, so calls made before a callback is set only update the view.
 * bindViews should run before onTalkStarting, because the inner view reads the duplex mode there
 * and otherwise falls back to half duplex.
 */
package com.zalrevio.libyingshi.player;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrevio.libyingshi.R;

public class PortraitTalkController extends FrameLayout implements IPlayerController {

    private ImageView mBtnClose;
    private TalkControllerView mTalkControllerView;

    private IControllerCallback mControllerCallback;

    public PortraitTalkController(@NonNull Context context) {
        this(context, null);
    }

    public PortraitTalkController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PortraitTalkController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true so the inflated children belong to this FrameLayout, which
        // initView's findViewById lookups depend on; this must stay before initView.
        LayoutInflater.from(context).inflate(R.layout.layout_portrait_talk_controller, this, true);

        initView();
    }

    private void initView() {

        mBtnClose = findViewById(R.id.btn_close);
        mTalkControllerView = findViewById(R.id.talk_controller_view);

        setListener();
    }

    private void setListener() {
        mBtnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControllerCallback != null) {
                    mControllerCallback.onBottomControllerClose();
                }
            }
        });
    }

    @Override
    public void bindViews(PlayerContainer container, PlayerView playerView) {
        mTalkControllerView.bindViews(container, playerView);
    }

    public void onTalkStarting() {
        // The inner view shows its waiting state before the permission request goes out, so the UI
        // does not wait on the request's outcome.
        mTalkControllerView.onStarting();

        if (mControllerCallback != null) {
            // Asks the host for RECORD_AUDIO with request code 1; handling the result belongs to
            // the callback.
            mControllerCallback.onRequestPermissions(1, new String[]{Manifest.permission.RECORD_AUDIO});
        }
    }

    public void onTalkStarted() {
        mTalkControllerView.onStarted();
    }

    public void setControllerCallback(IControllerCallback controllerCallback) {
        mControllerCallback = controllerCallback;
    }
}
