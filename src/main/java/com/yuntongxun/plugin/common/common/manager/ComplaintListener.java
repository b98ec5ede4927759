package com.yuntongxun.plugin.common.common.manager;

import android.content.Context;

/**
 * The host app's complaint (report) screen.
 */
public interface ComplaintListener {

    void onOpenComplaintActivity(Context context);
}
