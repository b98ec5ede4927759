/*
 * Contract a message page implements so shared code can reach its list, adapter, click listeners
 * and Activity, and can ask whether it is in select mode or a peer chat.
 */
package com.yuntongxun.plugin.im.ui;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

public interface MessagePageAble {

    ListView getListView();

    BaseAdapter getBaseAdapter();

    boolean isSelectMode();

    boolean isPeerChat();

    View.OnLongClickListener getOnLongClickListener();

    View.OnClickListener getOnClickListener();

    Activity getCurrentActivity();

}
