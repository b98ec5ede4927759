/*
 * Holds a text view field for a system row and defines no binding of its own.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.widget.TextView;

public class SystemViewHolder extends BaseHolder {

    public TextView mSystemView;

    public SystemViewHolder(int contentType) {
        super(contentType);
    }


}
