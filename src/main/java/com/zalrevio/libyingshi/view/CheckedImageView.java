/*
 * Keeps a checked flag that each click flips, and feeds it into the drawable state as
 * state_checked so selector drawables switch images. The listener hears only real changes of the
 * flag.
 */
package com.zalrevio.libyingshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button with a checked state (state_checked in its drawables); a tap toggles it.
 */
public class CheckedImageView extends AppCompatImageView implements Checkable {
    /**
     * The single state merged into the view's drawable state while the view is checked.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;
    private OnCheckedChangeListener listener;

    public CheckedImageView(Context context) {
        this(context, null);
    }

    public CheckedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so taps reach the toggle; a later setOnClickListener call replaces this
        // listener, and taps then stop toggling.
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the value the view already has is a no-op: no redraw and no callback.
        if (this.checked != checked) {
            this.checked = checked;
            // Asks Android for a new drawable state, which comes back through
            // onCreateDrawableState below.
            refreshDrawableState();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The extra slot is kept free for state_checked; without it mergeDrawableStates would have
        // no room for the added state.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckedImageView checkedImageView, boolean isChecked);
    }
}
