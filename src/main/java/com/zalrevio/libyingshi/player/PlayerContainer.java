package com.zalrevio.libyingshi.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the PlayerView and the controls laid over it. show() reveals the controls and hides them
 * again after five seconds without use; a tap on the video shows them.
 */
public class PlayerContainer extends FrameLayout {
    private static final long HIDE_DELAY = 5000;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setControlsVisibility(GONE);
        }
    };

    public PlayerContainer(Context context) {
        this(context, null);
    }

    public PlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public void show() {
        setControlsVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, HIDE_DELAY);
    }

    private void setControlsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof PlayerView)) {
                child.setVisibility(visibility);
            }
        }
    }
}
