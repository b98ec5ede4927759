// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (1.x not served): keeps the "last updated" text that the
// classic header showed; the pull indicator itself is the served SwipeRefreshLayout's spinner.
package com.scwang.smartrefresh.layout.header;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader implements RefreshHeader {

    private Date lastUpdateTime;
    private DateFormat timeFormat = new SimpleDateFormat("M-d HH:mm", Locale.getDefault());

    public ClassicsHeader setLastUpdateTime(Date time) {
        lastUpdateTime = time;
        return this;
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        timeFormat = format;
        return this;
    }

    public String getLastUpdateText() {
        return lastUpdateTime == null ? "" : timeFormat.format(lastUpdateTime);
    }
}
