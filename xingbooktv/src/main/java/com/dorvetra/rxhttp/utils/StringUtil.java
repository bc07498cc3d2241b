package com.dorvetra.rxhttp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean hasValue(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * null becomes "".
     */
    public static String getValueNotNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * defValue when s is null or not an integer.
     */
    public static int toInt(String s, int defValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * day is "yyyy-MM-dd"; true when it is the current date.
     */
    public static boolean IsToday(String day) throws ParseException {
        return isSameDay(day, Calendar.getInstance());
    }

    /**
     * day is "yyyy-MM-dd"; true when it is the day before the current date.
     */
    public static boolean IsYesterday(String day) throws ParseException {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return isSameDay(day, yesterday);
    }

    private static boolean isSameDay(String day, Calendar target) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(day);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }
}
