/*
 * Callbacks for a multi-message view: a loaded list of MultiMsgItem or a load failure, plus
 * completion or failure of file and video downloads, each result keyed by message id with its
 * local path.
 */
package com.yuntongxun.plugin.im.presentercore.view;

import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

import java.util.List;

public interface IMultiMsgView {

    void onDataLoadComplete(List<MultiMsgItem> multiMsgItems);

    void onDataLoadFailed();

    void onFileDownLoadComplete(String msgId, String filePath, String fileName);

    void onFileDownLoadFailed();

    void onVideoDownLoadComplete(String msgId, String path);

}
