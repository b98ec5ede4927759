package com.brivatia.sunlogincontroldemo.xmlview;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on a key of a panel (tag: the panel), for keys held down as long as they are touched.
 */
public interface OnSubViewTouchListener {
    boolean onSubViewTouch(Object tag, View v, MotionEvent event);
}
