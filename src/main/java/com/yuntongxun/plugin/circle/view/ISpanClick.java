/*
 * Callback that passes a clicked span's uid as an int.
 */
package com.yuntongxun.plugin.circle.view;

public interface ISpanClick {

    void onClick(int uid);

}
