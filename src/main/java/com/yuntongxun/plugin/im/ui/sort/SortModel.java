package com.yuntongxun.plugin.im.ui.sort;

import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;

/**
 * A group member in a list sorted by the first letter of its name (PinyinComparator); letters
 * is that letter, "#" for names that start with no letter.
 */
public class SortModel {

    private String name;
    private String letters;
    private RXGroupMember rxGroupMember;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public RXGroupMember getRxGroupMember() {
        return rxGroupMember;
    }

    public void setRxGroupMember(RXGroupMember rxGroupMember) {
        this.rxGroupMember = rxGroupMember;
    }
}
