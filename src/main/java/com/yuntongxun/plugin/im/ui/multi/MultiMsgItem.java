package com.yuntongxun.plugin.im.ui.multi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a merged-forward message, as the IM screens name it: the same fields and parcel
 * layout as the favorite plug-in's MultiMsgItem, which it extends.
 */
public class MultiMsgItem extends com.yuntongxun.plugin.favorite.net.model.MultiMsgItem {

    public MultiMsgItem() {
    }

    protected MultiMsgItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<MultiMsgItem> CREATOR = new Parcelable.Creator<MultiMsgItem>() {
        @Override
        public MultiMsgItem createFromParcel(Parcel source) {
            return new MultiMsgItem(source);
        }

        @Override
        public MultiMsgItem[] newArray(int size) {
            return new MultiMsgItem[size];
        }
    };
}
