/*
 * Builds the adapter for a merged-message list by registering nine delegates, each sharing the
 * same context and IMultiItemMsgView callback. The delegates' isForViewType tests decide which
 * layout an item gets. DefaultMultiMsgDelegate's test is written as the complement of the shown
 * delegates' types, so any other parseable merge type falls to it. The same callback receives
 * every tap from the list.
 */
package com.yuntongxun.plugin.im.ui.multi.adapter;

import android.content.Context;

import com.yuntongxun.plugin.common.adapter.recyclerview.MultiItemTypeAdapter;
import com.yuntongxun.plugin.im.ui.multi.MultiMsgItem;

import java.util.List;

public class MultiMessageAdapter extends MultiItemTypeAdapter<MultiMsgItem> {


    public MultiMessageAdapter(Context context, List<MultiMsgItem> datas, IMultiItemMsgView iMultiItemMsgView) {
        super(context, datas, true);
        // 文本
        addItemViewDelegate(new TxtMultiMsgDelegate(context, iMultiItemMsgView));
        // 图片
        addItemViewDelegate(new ImageMultiMsgDelegate(context, iMultiItemMsgView));
        // 视频
        addItemViewDelegate(new SightMultiMsgDelegate(context, iMultiItemMsgView));
        // 文件
        addItemViewDelegate(new FileMultiMsgDelegate(context, iMultiItemMsgView));
        // 语音消息
        addItemViewDelegate(new VoiceMsgDelegate(context, iMultiItemMsgView));
        // 链接消息
        addItemViewDelegate(new LinkMultiMsgDelegate(context, iMultiItemMsgView));
        // 名片
        addItemViewDelegate(new CardMultiMsgDelegate(context, iMultiItemMsgView));
        // 位置
        addItemViewDelegate(new LocationMultiMsgDelegate(context, iMultiItemMsgView));
        // 其他
        addItemViewDelegate(new DefaultMultiMsgDelegate(context, iMultiItemMsgView));
    }

}
