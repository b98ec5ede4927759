package com.brivatia.sunlogincontroldemo.xmlview;

import android.view.View;

/**
 * A click on a button of a popup or panel; tag is the owner, so one listener serves all of them.
 */
public interface OnSubViewClickListener {
    void onSubViewClick(Object tag, View v);
}
