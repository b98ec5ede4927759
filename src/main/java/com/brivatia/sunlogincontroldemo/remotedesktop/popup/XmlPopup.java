/*
 * Wraps an inflated layout in a PopupWindow. The constructor wires each given click id to one
 * forwarding listener, which looks up the current clickListener at click time, so listeners may be
 * set after construction. show first lets the delegate update the views, then centres the popup.
 */
package com.brivatia.sunlogincontroldemo.remotedesktop.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogincontroldemo.xmlview.OnPrepareViewDelegate;
import com.brivatia.sunlogincontroldemo.xmlview.OnSubViewClickListener;

/**
 * A popup built from a layout: its buttons (clickIds) report clicks with the popup as tag, and the
 * delegate may adjust the views each time it is shown.
 */
abstract class XmlPopup {
    protected final Activity activity;
    protected final View contentView;
    private final PopupWindow window;
    private OnSubViewClickListener clickListener;
    private OnPrepareViewDelegate prepareDelegate;

    XmlPopup(Activity activity, int layoutId, int... clickIds) {
        this.activity = activity;
        contentView = View.inflate(activity, layoutId, null);
        // Sized to its content; the last argument makes the window focusable.
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xEEFFFFFF));
        for (int id : clickIds) {
            View v = contentView.findViewById(id);
            // Ids missing from the layout are skipped without error.
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no listener set, the click is dropped.
                        if (clickListener != null) {
                            // Passes the popup itself, not the anonymous listener, as tag.
                            clickListener.onSubViewClick(XmlPopup.this, view);
                        }
                    }
                });
            }
        }
    }

    public void setOnSubViewClickListener(OnSubViewClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnPrepareViewDelegate(OnPrepareViewDelegate delegate) {
        this.prepareDelegate = delegate;
    }

    /** Shows the popup in the middle of anchor's window. */
    public void show(View anchor) {
        if (prepareDelegate != null) {
            // Runs before every show, so the views reflect the state at that moment.
            prepareDelegate.onPrepareView(this, contentView);
        }
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        // Makes dismiss harmless when the popup is not showing.
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }
}
