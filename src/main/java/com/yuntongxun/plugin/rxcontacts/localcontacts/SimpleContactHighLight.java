/*
 * Records where a search matched a contact: a range in the name, a range in a phone number
 * together with which phone it is, an optional list of name highlights, and a contact count. Each
 * constructor first resets every field to the empty state, meaning -1 for begin and end, 0 for
 * phoneIndex and the count, and null for the list. It then overwrites only the fields it takes, so
 * any field not passed keeps its empty value.
 */
package com.yuntongxun.plugin.rxcontacts.localcontacts;

import java.util.ArrayList;

public class SimpleContactHighLight {
    /**
     * -1 here and in nameEnd means the name did not match.
     */
    public int nameBegin;
    public int nameEnd;
    public int phoneBegin;
    public int phoneEnd;
    /**
     * Picks which of the contact's phone numbers the phone range refers to; it stays 0 unless the
     * phone-range constructor sets it.
     */
    public int phoneIndex;
    /**
     * Contact count carried along with the match result.
     */
    public int timesContacted;
    /**
     * Stays null unless one of the two list-taking constructors sets it.
     */
    public ArrayList<NameHighLight> namehlList;

    public SimpleContactHighLight() {
        nameBegin = -1;
        nameEnd = -1;
        phoneBegin = -1;
        phoneEnd = -1;
        phoneIndex = 0;
        timesContacted = 0;
        namehlList = null;
    }

    //nameBegin, nameEnd
    public SimpleContactHighLight(int nameBegin, int nameEnd, int timesContacted) {
        this.nameBegin = -1;
        this.nameEnd = -1;
        this.phoneBegin = -1;
        this.phoneEnd = -1;
        this.phoneIndex = 0;
        this.timesContacted = 0;
        this.namehlList = null;

        this.nameBegin = nameBegin;
        this.nameEnd = nameEnd;
        this.timesContacted = timesContacted;
    }

    //phoneBegin, phoneEnd, phoneIndex
    public SimpleContactHighLight(int phoneBegin, int phoneEnd, int phoneIndex, int timesContacted) {
        this.nameBegin = -1;
        this.nameEnd = -1;
        this.phoneBegin = -1;
        this.phoneEnd = -1;
        this.phoneIndex = 0;
        this.timesContacted = 0;
        this.namehlList = null;

        this.phoneBegin = phoneBegin;
        this.phoneEnd = phoneEnd;
        this.phoneIndex = phoneIndex;
        this.timesContacted = timesContacted;
    }

    //nameBegin, nameEnd, phoneBegin, phoneEnd
    public SimpleContactHighLight(int nameBegin, int nameEnd, int phoneBegin, int phoneEnd, int timesContacted) {
        this.nameBegin = -1;
        this.nameEnd = -1;
        this.phoneBegin = -1;
        this.phoneEnd = -1;
        this.phoneIndex = 0;
        this.timesContacted = 0;
        this.namehlList = null;

        this.nameBegin = nameBegin;
        this.nameEnd = nameEnd;
        this.phoneBegin = phoneBegin;
        this.phoneEnd = phoneEnd;
        this.timesContacted = timesContacted;
    }

    //nameBegin, nameEnd, phoneBegin, phoneEnd, namehlList
    public SimpleContactHighLight(int nameBegin, int nameEnd, int phoneBegin, int phoneEnd,
                                  ArrayList<NameHighLight> namehlList, int timesContacted) {
        this.nameBegin = -1;
        this.nameEnd = -1;
        this.phoneBegin = -1;
        this.phoneEnd = -1;
        this.phoneIndex = 0;
        this.timesContacted = 0;
        this.namehlList = null;

        this.nameBegin = nameBegin;
        this.nameEnd = nameEnd;
        this.phoneBegin = phoneBegin;
        this.phoneEnd = phoneEnd;
        this.namehlList = namehlList;
        this.timesContacted = timesContacted;
    }

    //namehlList
    public SimpleContactHighLight(ArrayList<NameHighLight> namehlList, int timesContacted) {
        this.nameBegin = -1;
        this.nameEnd = -1;
        this.phoneBegin = -1;
        this.phoneEnd = -1;
        this.phoneIndex = 0;
        this.timesContacted = 0;
        this.namehlList = null;

        this.namehlList = namehlList;
        this.timesContacted = timesContacted;
    }
}
