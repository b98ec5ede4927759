/*
 * View contract that supplies a Context and receives a user-state string and a completion signal
 * for further actions.
 */
package com.yuntongxun.plugin.im.presentercore.view;

import android.content.Context;

public interface IChattingView {

    void onSyncUserState(String state);

    void moreActionComplete();

    Context getCurrentContext();

}
