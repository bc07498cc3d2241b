/*
 * Room type converters that store a Date as a Long of epoch milliseconds and turn it back, with
 * null mapping to null both ways.
 */
package com.dorvetra.rxhttp.database;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
