/*
 * Portrait-orientation overlay of playback controls: it inflates its own layout, then routes each
 * button press to the bound PlayerView, and afterwards usually calls show() on the
 * PlayerContainer. Closing the player and switching orientation go to the IControllerCallback
 * instead. Until bindViews supplies a player, the play and sound toggles revert to unchecked, and
 * the speed button does nothing. The public setters let outside code keep the button states and
 * speed icon in step with the player.
 */
package com.zalrevio.libyingshi.player;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevio.libyingshi.R;
import com.zalrevio.libyingshi.bean.VideoSpeed;
import com.zalrevio.libyingshi.view.CheckedImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class PortraitPlaybackController extends FrameLayout implements IPlayerController {
    private IControllerCallback mControllerCallback;
    private PlayerContainer mPlayerContainer;
    private PlayerView mPlayerView;
    private TextView mTvTitle;
    private CheckedImageView mBtnSound, mBtnPlay;
    private ImageView mBtnBackward, mBtnSpeed, mBtnFullscreen;

    public PortraitPlaybackController(Context context) {
        this(context, null);
    }

    public PortraitPlaybackController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitPlaybackController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById lookups in initView can only succeed after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_portrait_playback_controller, this, true);
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mBtnSound = findViewById(R.id.btn_sound);
        mBtnPlay = findViewById(R.id.btn_play);
        mBtnBackward = findViewById(R.id.btn_backward);
        mBtnSpeed = findViewById(R.id.btn_speed);
        mBtnFullscreen = findViewById(R.id.btn_fullscreen);
        setListener();
    }

    private void setListener() {
        // Tapping the title closes the player through the callback rather than acting on the
        // PlayerView.
        mTvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControllerCallback != null) {
                    mControllerCallback.onPlayerClose();
                }
            }
        });
        mBtnSound.setOnCheckedChangeListener(new CheckedImageView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckedImageView checkedImageView, boolean isChecked) {
                // Checked means muted, so sound is opened with the inverse flag; with no bound
                // player the toggle is forced back to unchecked.
                if (mPlayerView != null) {
                    mPlayerView.setOpenSound(!isChecked);
                } else {
                    checkedImageView.setChecked(false);
                }
                if (mPlayerContainer != null) {
                    mPlayerContainer.show();
                }
            }
        });
        mBtnPlay.setOnCheckedChangeListener(new CheckedImageView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckedImageView checkedImageView, boolean isChecked) {
                if (mPlayerView != null) {
                    // Checked means paused: checking pauses playback and unchecking resumes it.
                    if (isChecked) {
                        mPlayerView.pausePlayback();
                    } else {
                        mPlayerView.resumePlayback();
                    }
                } else {
                    checkedImageView.setChecked(false);
                }
                if (mPlayerContainer != null) {
                    mPlayerContainer.show();
                }
            }
        });
        mBtnBackward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerView != null) {
                    // Seeks relative to the current position, 10 seconds back.
                    mPlayerView.seekPlaybackSecond(-10);
                }
                if (mPlayerContainer != null) {
                    mPlayerContainer.show();
                }
            }
        });

        mBtnSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayerView == null) {
                    return;
                }
                // Dialog rows come from VideoSpeed.names(), and a tapped row's position is mapped
                // back with VideoSpeed.get(index). The pre-checked row is the current speed's
                // index(), so the names order must match those indices; for example, tapping row 2
                // selects VideoSpeed.get(2).
                new QMUIDialog.CheckableDialogBuilder(getContext())
                        .addItems(VideoSpeed.names(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                VideoSpeed videoSpeed = VideoSpeed.get(index);
                                mPlayerView.setVideoSpeed(videoSpeed);
                                // Updates the button icon to match the chosen speed before the
                                // dialog closes.
                                mBtnSpeed.setImageResource(videoSpeed.iconResId);
                                mPlayerContainer.show();
                                dialog.dismiss();
                            }
                        })
                        .setCheckedIndex(mPlayerView.getVideoSpeed().index())
                        .show();
            }
        });
        mBtnFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the host to change orientation, passing true, only when both a callback and
                // a player are bound.
                if (mControllerCallback != null && mPlayerView != null) {
                    mControllerCallback.onToggleScreenOrientation(true);
                }
                if (mPlayerContainer != null) {
                    mPlayerContainer.show();
                }
            }
        });
    }

    @Override
    public void bindViews(PlayerContainer playerContainer, PlayerView playerView) {
        mPlayerContainer = playerContainer;
        mPlayerView = playerView;
    }

    public void setControllerCallback(IControllerCallback callback) {
        mControllerCallback = callback;
    }

    /**
     * Changes only the button's checked state, for syncing with playback state changed elsewhere.
     */
    public void setBtnPlayChecked(boolean checked) {
        mBtnPlay.setChecked(checked);
    }

    public void setBtnSoundChecked(boolean checked) {
        mBtnSound.setChecked(checked);
    }

    /**
     * Changes only the icon; the player's speed is set solely through the speed dialog.
     */
    public void setBtnSpeed(VideoSpeed speed) {
        mBtnSpeed.setImageResource(speed.iconResId);
    }
}
