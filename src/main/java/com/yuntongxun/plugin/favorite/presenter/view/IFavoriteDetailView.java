/*
 * Callbacks a favorite detail screen receives when a message is built from a favorite or a
 * download ends.
 */
package com.yuntongxun.plugin.favorite.presenter.view;

import com.yuntongxun.ecsdk.ECMessage;

public interface IFavoriteDetailView {
    void onFavoriteMessagePrepared(ECMessage paramECMessage);

    void onDownloadComplete(String paramString);

    void onDownloadFail();
}
