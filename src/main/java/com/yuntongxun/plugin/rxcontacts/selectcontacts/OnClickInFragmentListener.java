package com.yuntongxun.plugin.rxcontacts.selectcontacts;

import android.widget.CompoundButton;

/**
 * Implemented by an activity that wants to hear of the select boxes toggled in the lists it hosts.
 */
public interface OnClickInFragmentListener {

    void OnClickInFragment(CompoundButton buttonView, boolean isChecked);
}
