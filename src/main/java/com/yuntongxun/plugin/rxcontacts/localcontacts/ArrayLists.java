package com.yuntongxun.plugin.rxcontacts.localcontacts;

import java.util.ArrayList;

/**
 * ArrayList that can also look a phone-book contact up by one of its numbers.
 */
public class ArrayLists<T> extends ArrayList<T> {

    /**
     * The first MobileUser of this list having the number, or null.
     */
    public MobileUser getValueByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (T item : this) {
            if (item instanceof MobileUser) {
                MobileUser user = (MobileUser) item;
                if (phone.equals(user.getMtel()) || (user.getPhoneList() != null && user.getPhoneList().contains(phone))) {
                    return user;
                }
            }
        }
        return null;
    }
}
