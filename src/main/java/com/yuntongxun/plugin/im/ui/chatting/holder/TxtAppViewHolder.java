/*
 * After the base lookup only the row type is set: 28 for incoming rows, 29 for outgoing ones. No
 * further views are bound.
 */
package com.yuntongxun.plugin.im.ui.chatting.holder;

import android.view.View;

public class TxtAppViewHolder extends BaseHolder{
    public TxtAppViewHolder(int contentType) {
        super(contentType);
    }

    public BaseHolder initBaseHolder(View rootView, boolean from) {
        super.initBaseHolder(rootView);

        if(from) {
            type = 28;
        } else {
            type = 29;
        }

        return this;
    }

}
