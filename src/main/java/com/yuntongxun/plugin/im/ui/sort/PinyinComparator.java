/*
 * Orders member-list entries by their letters. Entries whose letters equal the group-role tip
 * string sort first, and among themselves by member role, ascending. Entries with "#" sort last,
 * and all others use String.compareTo. The tip string is read from the application resources on
 * every comparison.
 */
package com.yuntongxun.plugin.im.ui.sort;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.im.R;

import java.util.Comparator;

/**
 * 描述:排序
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel t1, SortModel t2) {
        //群主和管理员排最前
        if(t1.getLetters().equals(RongXinApplicationContext.getContext().getResources().getString(R.string.str_group_role_tip))
                &&t2.getLetters().equals(RongXinApplicationContext.getContext().getResources().getString(R.string.str_group_role_tip))){
            // Lower role values come first: roles 0 and 1 give -1, so a role-0 entry precedes a
            // role-1 entry.
            if(t1.getRxGroupMember().getRole()<t2.getRxGroupMember().getRole()){
                return -1;
            } else if(t1.getRxGroupMember().getRole()>t2.getRxGroupMember().getRole()){
                return 1;
            } else {
                return 0;
            }
        } else {
            if (t1.getLetters().equals("#") && t2.getLetters().equals("#")) {
                return 0;
            }
            // Reached only when at most one side is a role entry; a role entry on the left wins
            // against anything, including "#".
            if (t1.getLetters().equals(RongXinApplicationContext.getContext().getResources().getString(R.string.str_group_role_tip)) || t2.getLetters().equals("#")) {
                return -1;

            } else if (t1.getLetters().equals("#") || t2.getLetters().equals(RongXinApplicationContext.getContext().getResources().getString(R.string.str_group_role_tip))) {
                return 1;
            } else {
                return t1.getLetters().compareTo(t2.getLetters());
            }
        }
    }
}
