/*
 * Turns Chinese text into a string of pinyin initials by asking pinyin4j for each character's
 * readings.
 */
package com.bribeno.xingbooktv.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Pinyin helpers for the search keyboard.
 */
public class PinyinUtils {

    /**
     * The first letter of each Chinese character's pinyin, in lower case; other characters are
     * kept. "小猪佩奇" gives "xzpq".
     */
    public static String converterToFirstSpell(String chines) {
        StringBuilder result = new StringBuilder();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // A null input throws NullPointerException here.
        for (char c : chines.toCharArray()) {
            String[] pinyins = null;
            // Characters with code 128 or below are never looked up and pass through as they are,
            // so "abc 1" stays "abc 1".
            if (c > 128) {
                try {
                    // For a character with several readings, only the first returned reading is
                    // used.
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A character with no reading (null or empty array) or a lookup error is kept as it is
            // rather than dropped.
            if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                result.append(pinyins[0].charAt(0));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
