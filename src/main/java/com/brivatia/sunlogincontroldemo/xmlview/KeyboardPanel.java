/*
 * Base for the keyboard panels. root is the panel's view, and a subclass's constructor calls
 * bindClicks or bindTouches for its key ids. A click goes through onKeyClick, which a subclass may
 * override to change its state before dispatchClick forwards the click. Touches go straight to the
 * touch listener, whose result decides whether they are consumed. keys builds the id-to-name table
 * from alternating arguments.
 */
package com.brivatia.sunlogincontroldemo.xmlview;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * A keyboard panel inflated from its ViewStub: each key view (by id, see keys) reports clicks or
 * touches to the listener with the panel as tag.
 */
abstract class KeyboardPanel {
    protected final View root;
    private final SparseArray<String> keys;
    private OnSubViewClickListener clickListener;
    private OnSubViewTouchListener touchListener;

    KeyboardPanel(View root, SparseArray<String> keys) {
        this.root = root;
        this.keys = keys;
    }

    /** Key views get clicks for every id of keys, plus extra ids that are no keys. */
    protected void bindClicks(int... extraIds) {
        for (int i = 0; i < keys.size(); i++) {
            bindClick(keys.keyAt(i));
        }
        for (int id : extraIds) {
            bindClick(id);
        }
    }

    private void bindClick(int id) {
        View v = root.findViewById(id);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through the overridable hook rather than straight to dispatchClick.
                    onKeyClick(view);
                }
            });
        }
    }

    protected void bindTouches() {
        for (int i = 0; i < keys.size(); i++) {
            View v = root.findViewById(keys.keyAt(i));
            if (v != null) {
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // With no touch listener, false is returned and the touch is not consumed.
                        return touchListener != null && touchListener.onSubViewTouch(KeyboardPanel.this, view, event);
                    }
                });
            }
        }
    }

    protected void onKeyClick(View v) {
        dispatchClick(v);
    }

    protected void dispatchClick(View v) {
        if (clickListener != null) {
            clickListener.onSubViewClick(this, v);
        }
    }

    public void setOnSubViewClickListener(OnSubViewClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnSubViewTouchListener(OnSubViewTouchListener listener) {
        this.touchListener = listener;
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    /**
     * Both INVISIBLE and GONE count as not shown.
     */
    public boolean isShow() {
        return root.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes arguments as alternating id and name: keys(1, "A", 2, "B") gives {1: "A", 2: "B"}. An
     * odd count throws ArrayIndexOutOfBoundsException, a wrong type throws ClassCastException, and
     * for a repeated id the later name wins.
     */
    static SparseArray<String> keys(Object... idAndName) {
        SparseArray<String> keys = new SparseArray<>();
        for (int i = 0; i < idAndName.length; i += 2) {
            keys.put((Integer) idAndName[i], (String) idAndName[i + 1]);
        }
        return keys;
    }
}
