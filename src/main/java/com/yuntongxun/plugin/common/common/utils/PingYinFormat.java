package com.yuntongxun.plugin.common.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Pinyin of Chinese names (for sorting and the letter index).
 */
public class PingYinFormat {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** The text with each Chinese character replaced by its pinyin (other characters stay). */
    public static String pyFormat(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] py = null;
            if (c > 0x7F) {
                try {
                    py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    py = null;
                }
            }
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
        }
        return sb.toString();
    }

    /** Upper-case first letter of the text's pinyin, "#" when it isn't a letter. */
    public static String getPinYinFirstLetter(String text) {
        String py = pyFormat(text == null ? "" : text.trim());
        if (py.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(py.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c).toUpperCase(Locale.US) : "#";
    }
}
