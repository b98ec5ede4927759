/*
 * Orders mobile users by contact count, fewest first, by subtracting the two counts.
 */
package com.yuntongxun.plugin.rxcontacts.localcontacts;

import java.util.Comparator;

public class TimesContactedComparator implements Comparator<MobileUser> {

    @Override
    public int compare(MobileUser objFirst, MobileUser objSecond) {
        return (objFirst.getTimesContacted() - objSecond.getTimesContacted());
    }

}
