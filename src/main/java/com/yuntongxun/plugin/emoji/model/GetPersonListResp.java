package com.yuntongxun.plugin.emoji.model;

import com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson;

import java.util.List;

/**
 * Reply of the personal emoji list.
 */
public class GetPersonListResp {
    private List<EmojiPerson> list;

    public List<EmojiPerson> getList() {
        return list;
    }
}
