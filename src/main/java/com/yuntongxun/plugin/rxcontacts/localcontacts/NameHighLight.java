package com.yuntongxun.plugin.rxcontacts.localcontacts;

/**
 * A matched range [begin, end) of a contact's name in a phone-book search.
 */
public class NameHighLight {

    public int begin;
    public int end;

    public NameHighLight(int begin, int end) {
        this.begin = begin;
        this.end = end;
    }
}
