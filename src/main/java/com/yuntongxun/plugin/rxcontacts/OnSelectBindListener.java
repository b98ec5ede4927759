/*
 * Callbacks a host supplies so the shared contact views can reach its list, activity and selection
 * state.
 */
package com.yuntongxun.plugin.rxcontacts;

import android.app.Activity;
import android.widget.ListView;

public interface OnSelectBindListener {

	ListView getListView();

	boolean isAlreadySelect(BaseContactDataItem user);

	boolean isAlwaysSelect(BaseContactDataItem user);

	Activity getActivity();
}
