package com.brivatia.sunlogincontroldemo.remotedesktop.popup;

import android.app.Activity;

import com.brivatia.sunlogincontroldemo.R;

/**
 * The gesture guide of the remote desktop.
 */
public class MotionPopup extends XmlPopup {

    public MotionPopup(Activity activity) {
        super(activity, R.layout.remote_popup_motion, R.id.btnClose);
    }
}
