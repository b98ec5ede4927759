package com.yuntongxun.plugin.im.ui.approve;

import com.yuntongxun.plugin.im.ui.file.ReaderOnlineActivity;

/**
 * The approval page of an approval message: the web page of extra com.yuntongxun.rongxin_rawUrl
 * under the title com.yuntongxun.rongxin_title, shown as the online reader shows pages.
 */
public class ApproveWebUI extends ReaderOnlineActivity {
}
