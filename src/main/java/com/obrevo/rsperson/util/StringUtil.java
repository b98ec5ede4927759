/*
 * Small parse-and-compare checks on numeric strings; null or unparseable input gives false.
 */
package com.obrevo.rsperson.util;

public class StringUtil {

    public static boolean isCanChat(String isAll, String chatScope) {

        int intIsAll = 0;

        int intChatScope = 0;
        try {
            intIsAll = Integer.parseInt(isAll);

            intChatScope = Integer.parseInt(chatScope);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // True when isAll exceeds chatScope by at most 1: "3","2" gives 1 and true, "3","1" gives
        // 2 and false, and any negative difference is true.
        int isOffset = intIsAll - intChatScope;

        if (isOffset <= 1) {
            return true;

        } else {
            return false;
        }
    }

    public static boolean isOver100(String number) {
        double num = 0;
        try {
            num = Double.parseDouble(number);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The threshold is strictly above 99, so "99" gives false and "99.5" gives true.
        if (num > 99) {
            return true;
        }
        return false;
    }

}
