package com.yuntongxun.plugin.emoji.model;

import com.yuntongxun.plugin.emoji.dao.bean.EmojiPackage;

import java.util.List;

/**
 * Reply of the company emoji package list.
 */
public class GetCompListResp {
    private List<EmojiPackage> list;

    public List<EmojiPackage> getList() {
        return list;
    }
}
