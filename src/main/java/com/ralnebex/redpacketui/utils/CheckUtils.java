package com.ralnebex.redpacketui.utils;

import android.text.TextUtils;

/**
 * Form checks of the card binding screen.
 */
public class CheckUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /** A 15-digit ID, or an 18-character ID whose last character is the right check digit. */
    public static boolean isIdCardNumber(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** The last four digits of a card number (all of it when shorter). */
    public static String getCardSuffix(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        return cardNo.length() <= 4 ? cardNo : cardNo.substring(cardNo.length() - 4);
    }
}
