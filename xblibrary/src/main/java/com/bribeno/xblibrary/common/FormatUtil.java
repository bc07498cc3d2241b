/*
 * Formatting helpers for text shown to the user: millisecond durations as clock strings, search
 * input cut down to an allowed character set, and dates as year-month-day.
 */
package com.bribeno.xblibrary.common;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtil {
    /**
     * @param duration  时长（毫秒）
     * @param hasHour   返回结果中是否显示小时 true 显示，反之不显示
     * @param hasMinute 返回结果中是否显示分钟 true 显示，反之不显示
     * @param hasSecond 返回结果中是否显示秒 true 显示，反之不显示
     * @return 转换后的时长字符串
     */
    public static String formatDuration(long duration, boolean hasHour, boolean hasMinute, boolean hasSecond) {
        // A smaller unit wraps at 60 only when the next larger unit is shown. Example: 3,725,000
        // ms with all flags gives seconds 3725 % 60 = 5, "05", minutes 62 % 60 = 2, "02", and
        // hours 1, so the result is "1:02:05". Without hours it is "62:05". Hours are never
        // zero-padded.
        String hour = null;
        String minute = null;
        String second = null;
        long _temp;
        if (hasSecond) {
            _temp = duration / 1000;
            if (hasMinute) {
                _temp = _temp % 60;
            }
            if (_temp < 10) {
                second = "0" + _temp;
            } else {
                second = String.valueOf(_temp);
            }
        }
        if (hasMinute) {
            _temp = duration / (1000 * 60);
            if (hasHour) {
                _temp = _temp % 60;
            }
            if (_temp < 10) {
                minute = "0" + _temp;
            } else {
                minute = String.valueOf(_temp);
            }
        }
        if (hasHour) {
            _temp = duration / (1000 * 60 * 60);
            hour = String.valueOf(_temp);
        }
        StringBuilder result = new StringBuilder();
        if (hour != null) {
            result.append(hour).append(hasMinute ? ":" : "");
        }
        if (minute != null) {
            result.append(minute).append(hasSecond ? ":" : "");
        }
        if (hasSecond) {
            result.append(second);
        }
        return result.toString();
    }


    /**
     * 过滤输入中的特殊符号
     *
     * @param key 输入的文本
     */
    public static String formatSearch(String key) {
//        逐字匹配，只保留字母（不区分大小写）、汉字、空格、逗号、下划线和数字
        String reg = "^[ a-zA-Z\\u4e00-\\u9fa5,_0-9]{0,15}+$";
        // Each character is matched on its own, so the {0,15} length bound never limits the
        // result. A null key throws NullPointerException at key.length().
        StringBuilder result = new StringBuilder();
        String wordRegex;
        Pattern p = Pattern.compile(reg);
        Matcher m;
        int len = key.length();
        for (int i = 0; i < len; i++) {
            wordRegex = "" + key.charAt(i);
            m = p.matcher(wordRegex);
            if (m.matches()) {
                result.append(wordRegex);
            }
        }
        return result.toString();
    }

    /**
     * A new formatter is made on each call; it uses the default locale and time zone, and format
     * accepts the boxed long as epoch milliseconds.
     */
    public static String formatDate(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return df.format(time);
    }
}
