/*
 * Single callback taking a context and a conference name.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.content.Context;

public interface OnGroupmeetListerner {
    void goToConfMeeting(Context context, String confName);
}
