// Stand-in for FlexibleLayout (not served).
package com.gavin.view.flexible.callback;

public interface OnReadyPullListener {
    boolean isReady();
}
