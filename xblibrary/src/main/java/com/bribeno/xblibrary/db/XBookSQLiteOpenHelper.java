/*
 * Creates and versions the SQLite file holding the history_books table that DatabaseHelper reads
 * and writes. Android calls onCreate when the file is first made, and onUpgrade when
 * DATABASE_VERSION is higher than the version stored in the file.
 */
package com.bribeno.xblibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XBookSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "dorvetra.db";
    /**
     * Raising this number triggers onUpgrade, which discards all stored history.
     */
    public static final int DATABASE_VERSION = 5;

    public static final String TABLE_BOOKS = "history_books";

    private Context context;

    public XBookSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Any failure while creating the table is printed and swallowed, so opening the database
        // does not fail here.
        try {
            // id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
            // DatabaseHelper's insert does.
            StringBuilder sql = new StringBuilder().append("CREATE TABLE ").append(TABLE_BOOKS).append(" ").append
                    ("(id INTEGER PRIMARY KEY")
                    .append(",dtime VARCHAR")
                    .append(",orid VARCHAR")
                    .append(",itemid INTEGER")
                    .append(",seriesOrid VARCHAR")
                    .append(",resType INTEGER")
                    .append(",brief VARCHAR")
                    .append(",title VARCHAR")
                    .append(",pic VARCHAR")
                    .append(",url VARCHAR")
                    .append(",price INTEGER")
                    .append(",vipPrice INTEGER")
                    .append(",txyy INTEGER")
                    .append(",buy INTEGER")
                    .append(",vipFlag INTEGER)");
            db.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The upgrade drops the table and rebuilds it empty instead of migrating the old rows.
        db.execSQL("DROP" + " TABLE IF EXISTS " + TABLE_BOOKS);
        onCreate(db);
    }

}
