/*
 * Panel tap callback given a context and any number of account ids.
 */
package com.yuntongxun.plugin.im.manager;

import android.content.Context;

public interface IPanelClickListener {
    public void onIMPanelClick(Context context, String... account);
}
