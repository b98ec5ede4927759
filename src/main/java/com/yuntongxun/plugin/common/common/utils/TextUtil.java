/*
 * Static string helpers: a null-or-empty test, splitting on a literal separator, and a check
 * against a fixed set of CJK and punctuation Unicode blocks.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.text.TextUtils;

/**
 * Text helpers.
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Splits text by a literal separator; empty text gives an empty array.
     */
    public static String[] split(String text, String separator) {
        if (isEmpty(text)) {
            return new String[0];
        }
        // quote makes the separator literal; a bare "." would otherwise match any character. "a.b"
        // split on "." gives ["a","b"].
        return TextUtils.split(text, java.util.regex.Pattern.quote(separator));
    }

    /**
     * Whether the character is a CJK ideograph.
     */
    public static boolean characterChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Punctuation and fullwidth blocks are included, so a fullwidth comma or a fullwidth 'A'
        // also returns true.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }
}
