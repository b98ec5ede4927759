package com.yuntongxun.plugin.emoji.fragment;

import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackageDetail;

import java.util.List;

/**
 * Callback the package fragment implements to receive the loaded emoji entries of one package.
 */
public interface EmojiPackageView {
    void onLoadComplete(List<EmojiPackageDetail> dataList);
}
