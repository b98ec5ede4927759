/*
 * Base for broadcast message row holders, where each subclass binds one message at a position to
 * its views.
 */
package com.yuntongxun.plugin.im.ui.rongsheng.hold;

import android.content.Context;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

public abstract class BrBaseHold {

    public abstract void init(Context mContext, RXMessage rxMessage, int position);
}
