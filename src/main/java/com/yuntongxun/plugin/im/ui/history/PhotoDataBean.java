/*
 * Pairs a message with a type flag, TYPE_PHOTO by default or TYPE_TITLE, so lists can tell photo
 * rows from title rows.
 */
package com.yuntongxun.plugin.im.ui.history;

import com.yuntongxun.plugin.im.dao.bean.RXMessage;

public class PhotoDataBean {

    public static final int TYPE_TITLE = 1;

    public static final int TYPE_PHOTO = 0;

    public int type = TYPE_PHOTO;

    public RXMessage rxMessage;

    public PhotoDataBean(RXMessage rxMessage,int type){
        this.rxMessage = rxMessage;
        this.type = type;
    }
}
