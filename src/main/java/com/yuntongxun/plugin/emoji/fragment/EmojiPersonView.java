package com.yuntongxun.plugin.emoji.fragment;

import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;

import java.util.List;

/**
 * Callback the personal-emoji fragment implements to receive the user's emoji list.
 */
public interface EmojiPersonView {
    void onLoadComplete(List<EmojiPerson> dataList);
}
