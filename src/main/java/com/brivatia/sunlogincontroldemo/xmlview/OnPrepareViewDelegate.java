package com.brivatia.sunlogincontroldemo.xmlview;

import android.view.View;

/**
 * Lets the screen adjust a popup's or panel's views (tag: the owner) each time it is shown.
 */
public interface OnPrepareViewDelegate {
    void onPrepareView(Object tag, View view);
}
