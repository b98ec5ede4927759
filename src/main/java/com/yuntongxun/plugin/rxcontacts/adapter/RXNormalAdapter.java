package com.yuntongxun.plugin.rxcontacts.adapter;

import com.yuntongxun.plugin.rxcontacts.OnSelectBindListener;
import com.yuntongxun.plugin.rxcontacts.RXSelectContactAdapter;

/**
 * Adapter of a picker's normal (not searching) list; one with A-Z sections answers getAlphabetIndex.
 */
public abstract class RXNormalAdapter extends RXSelectContactAdapter {

    public RXNormalAdapter(OnSelectBindListener bindListener, boolean isMultiSelect) {
        super(bindListener, isMultiSelect);
    }

    /**
     * The list position of the section of this letter, -1 when the list has none.
     */
    public int getAlphabetIndex(String header) {
        return -1;
    }
}
