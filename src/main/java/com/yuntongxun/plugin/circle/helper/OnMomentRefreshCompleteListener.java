/*
 * MomentManager.handleFinishRefreshCircle notifies this callback once a moment refresh completes.
 */
package com.yuntongxun.plugin.circle.helper;

public interface OnMomentRefreshCompleteListener {

    void onRefreshMomentComplete();
}
