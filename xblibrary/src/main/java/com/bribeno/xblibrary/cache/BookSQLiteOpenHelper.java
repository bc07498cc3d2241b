package com.bribeno.xblibrary.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of BookContentProvider: the one table book_read, whose settings row is seeded by the
 * provider. Booleans are stored as integers (1 true), times as milliseconds.
 */
public class BookSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "book_read.db";
    public static final int DATABASE_VERSION = 1;

    public BookSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_read (id INTEGER PRIMARY KEY"
                + ",isFristBook INTEGER"
                + ",soundOff INTEGER"
                + ",autoOff INTEGER"
                + ",isOvertime INTEGER"
                + ",user TEXT"
                + ",userAction TEXT"
                + ",exitTime INTEGER"
                + ",readTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS book_read");
        onCreate(db);
    }
}
