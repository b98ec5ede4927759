/*
 * Starts a contact search for a condition and a page, answering through the given callback.
 */
package com.yuntongxun.plugin.greendao3.helper;

import android.content.Context;

public interface OnSearchContactListen {
    void onSearchContact(Context context, String condition, int start, int pageSize, OnReturnSearchCallback returnSearchCallback);
}
