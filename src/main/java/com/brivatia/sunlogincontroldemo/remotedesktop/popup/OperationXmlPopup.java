package com.brivatia.sunlogincontroldemo.remotedesktop.popup;

import android.app.Activity;

import com.brivatia.sunlogincontroldemo.R;

/**
 * The "more" menu of the remote desktop: mouse on/off, switch session, rotation lock, show
 * desktop, lock, restart, shut down, gesture guide.
 */
public class OperationXmlPopup extends XmlPopup {

    public OperationXmlPopup(Activity activity) {
        super(activity, R.layout.remote_popup_operation, R.id.remote_option_close_mouse, R.id.change_remote_conversation,
                R.id.remote_option_lockscreen, R.id.show_remote_desktop, R.id.lock_remote_desktop,
                R.id.restart_remote_host, R.id.close_remote_host, R.id.operation_gesture_guide);
    }
}
