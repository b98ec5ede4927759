/*
 * Converts Chinese text with pinyin4j in two ways: getPingYin yields the whole toneless pinyin of
 * each character, and getFirstSpell keeps only the first letter of each reading. Both build a
 * fresh output format on each call and share no state.
 */
package com.yuntongxun.plugin.im.ui.sort;

import com.yuntongxun.plugin.common.common.utils.TextUtil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 *  汉字拼音工具类
 */
public class PinyinUtils {

      /**
         * 返回字符的拼音
         */
        public static String getPingYin(String pinyin) {
            // Trims the input, then replaces each character in U+4E00 to U+9FA5 with lowercase
            // pinyin without tones, written with v for ü. Every other character, and any without a reading, is copied
            // unchanged. A null input throws.
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
            char[] input = pinyin.trim().toCharArray();
            String output = "";
            try {
                for (char curchar : input) {
                    if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                        // Only the first reading is kept, so a character with several readings
                        // always yields the one the library lists first.
                        output += (temp != null && temp.length > 0) ? temp[0] : java.lang.Character.toString(curchar);
                    } else
                        output += java.lang.Character
                                .toString(curchar);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The catch sits outside the loop, so on this exception the characters already
                // converted are returned and the rest are dropped.
                e.printStackTrace();
            }
            return output;
        }

    /**
     * 讲汉字转成拼音首字母并返回
     * @param chinese 汉字
     */
    public static String getFirstSpell(String chinese) {
        StringBuffer pybf = new StringBuffer();

        // A null argument throws a NullPointerException here.
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (char curchar : arr) {
            // Any character with a code above 128 goes to the library, not only the U+4E00 to
            // U+9FA5 range; one without a reading adds nothing, while lower codes are copied as
            // they are.
            if (curchar > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, defaultFormat);
                    if (temp != null && temp.length > 0 && !TextUtil.isEmpty(temp[0])) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(curchar);
            }
        }
        // Strips every non-word character, such as spaces and punctuation. Example: "张三 A-1"
        // builds "zs A-1" from 'z', 's', ' ', 'A', '-', '1', which becomes "zsA1".
        return pybf.toString().replaceAll("\\W", "").trim();
    }
}
