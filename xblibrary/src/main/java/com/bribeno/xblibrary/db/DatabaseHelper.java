/*
 * Keeps a reading history of books in the history_books table through XBookSQLiteOpenHelper. add
 * writes on Manager.threadPool, either inserting a new row or, when a row with the same orid
 * already exists, refreshing it through updata. updateBuy, delete and deleteOutOfDate change rows
 * directly on the caller's thread. Rows are matched by orid and stamped with dtime in epoch
 * milliseconds, which both readers use to return books newest first. Booleans are stored as 1 or 0
 * and read back by comparing with 1.
 */
package com.bribeno.xblibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.model.XBook;

import java.util.LinkedList;
import java.util.List;

public class DatabaseHelper {

    /**
     * Single open helper shared by every method; each method asks it for a database handle instead
     * of keeping one in a field.
     */
    private XBookSQLiteOpenHelper sqLiteOpenHelper;


    public DatabaseHelper(Context context) {
        sqLiteOpenHelper = new XBookSQLiteOpenHelper(context);
    }

    /**
     * Returns the number of rows changed. It returns 0 when orid is null or no row has it, because
     * isBookExist is checked first and this method never inserts a missing book.
     */
    public int updateBuy(boolean isBuy, String orid) {
        int i = 0;
        if (isBookExist(orid)) {
            SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("buy", "" + (isBuy ? 1 : 0));
            String[] whereValues = {String.valueOf(orid)};
            i = db.update(XBookSQLiteOpenHelper.TABLE_BOOKS, cv, "orid=?", whereValues);
        }

        return i;

    }

    /**
     * Returns at once. The existence check and the write run later on Manager.threadPool, so a
     * read made right after this call may not see the book yet.
     */
    public void add(final XBook book) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A coverPlan longer than five characters replaces pic before either branch runs,
                // so both the insert and the update store it.
                if (book.coverPlan != null && book.coverPlan.length() > 5) {
                    book.pic = book.coverPlan;
                }
                // An existing orid is refreshed instead of inserted, which keeps one row per orid
                // on this path and moves the book to the top of the history by renewing dtime.
                if (isBookExist(book.orid)) {
                    updata(book);
                } else {
                    SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
                    // The transaction lets a failed insert be undone: the catch prints the
                    // exception, setTransactionSuccessful is skipped, and endTransaction then
                    // rolls the insert back.
                    db.beginTransaction();

                    StringBuilder sql = new StringBuilder();
                    try {
                        sql.append("INSERT INTO ").append(XBookSQLiteOpenHelper.TABLE_BOOKS).append(" (")
                                .append("dtime" + ","
                                        + "orid" + ","
                                        + "title" + ","
                                        + "pic" + ","
                                        + "resType" + ","
                                        + "itemid" + ","
                                        + "url" + ","
                                        + "brief" + ","
                                        + "price" + ","
                                        + "vipPrice" + ","
                                        + "txyy" + ","
                                        + "buy" + ","
                                        + "vipFlag" + ""
                                ).append(") ").append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
                        // The thirteen placeholders match the column list in order. Every value,
                        // numbers and flags included, is bound as a string, and dtime gets the
                        // current time in milliseconds.
                        db.execSQL(sql.toString(), new Object[]{
                                "" + System.currentTimeMillis(),
                                "" + book.orid,
                                "" + book.title,
                                "" + book.pic,
                                "" + book.resType,
                                "" + book.itemid,
                                "" + book.url,
                                "" + book.brief,
                                "" + book.price,
                                "" + book.vipPrice,
                                "" + (book.txyy ? 1 : 0),
                                "" + (book.buy ? 1 : 0),
                                "" + book.vipFlag});

                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        };

        Manager.threadPool.execute(runnable);
    }

    /**
     * Runs the same query as getHistoryBooks but stops after the third row, so it returns zero to
     * three books, newest dtime first. itemid is not read here and keeps whatever XBook's
     * constructor leaves in it.
     */
    public List<XBook> getHistory3Books() {

        List<XBook> books = new LinkedList<XBook>();

        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(XBookSQLiteOpenHelper.TABLE_BOOKS).append(" ")
                .append("ORDER BY dtime DESC");
        Cursor cur = db.rawQuery(sql.toString(), null);
        while (cur.moveToNext()) {
            String brief = cur.getString(cur.getColumnIndex("brief"));
            String pic = cur.getString(cur.getColumnIndex("pic"));
            String title = cur.getString(cur.getColumnIndex("title"));
            String url = cur.getString(cur.getColumnIndex("url"));
            String orid = cur.getString(cur.getColumnIndex("orid"));
            int resType = cur.getInt(cur.getColumnIndex("resType"));
            int vipFlag = cur.getInt(cur.getColumnIndex("vipFlag"));
            int txyy = cur.getInt(cur.getColumnIndex("txyy"));
            int buy = cur.getInt(cur.getColumnIndex("buy"));
            String time = cur.getString(cur.getColumnIndex("dtime"));
            XBook xBook = new XBook(orid, brief, pic, title, url, resType, vipFlag);
            xBook.time = time;
            xBook.price = cur.getInt(cur.getColumnIndex("price"));
            xBook.vipPrice = cur.getInt(cur.getColumnIndex("vipPrice"));
            xBook.txyy = txyy == 1;
            xBook.buy = buy == 1;
            books.add(xBook);
            if (books.size() >= 3) {
                break;
            }
        }
        cur.close();
        return books;
    }

    /**
     * Overwrites the changeable fields of the row matching book.orid and stamps a new dtime. buy,
     * brief and resType keep their stored values, so a purchase flag set by updateBuy survives
     * re-adding the book. Returns the number of rows updated.
     */
    private int updata(XBook book) {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("dtime", "" + System.currentTimeMillis());
        cv.put("url", "" + book.url);
        cv.put("title", "" + book.title);
        cv.put("itemid", "" + book.itemid);
        cv.put("pic", "" + book.pic);
        cv.put("price", "" + book.price);
        cv.put("vipPrice", "" + book.vipPrice);
        cv.put("txyy", "" + (book.txyy ? 1 : 0));
        cv.put("vipFlag", "" + book.vipFlag);
        String[] whereValues = {String.valueOf(book.orid)};
        return db.update(XBookSQLiteOpenHelper.TABLE_BOOKS, cv, "orid=?", whereValues);
    }

    /**
     * Reads every row, newest dtime first, and maps each one to an XBook, turning the 0 or 1 txyy
     * and buy columns into booleans. An empty table yields an empty list.
     */
    public List<XBook> getHistoryBooks() {

        List<XBook> books = new LinkedList<XBook>();

        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(XBookSQLiteOpenHelper.TABLE_BOOKS).append(" ")
                .append("ORDER BY dtime DESC");
        Cursor cur = db.rawQuery(sql.toString(), null);
        while (cur.moveToNext()) {
            String brief = cur.getString(cur.getColumnIndex("brief"));
            String pic = cur.getString(cur.getColumnIndex("pic"));
            String title = cur.getString(cur.getColumnIndex("title"));
            String url = cur.getString(cur.getColumnIndex("url"));
            String orid = cur.getString(cur.getColumnIndex("orid"));
            int resType = cur.getInt(cur.getColumnIndex("resType"));
            int vipFlag = cur.getInt(cur.getColumnIndex("vipFlag"));
            String time = cur.getString(cur.getColumnIndex("dtime"));
            int txyy = cur.getInt(cur.getColumnIndex("txyy"));
            int buy = cur.getInt(cur.getColumnIndex("buy"));
            XBook xBook = new XBook(orid, brief, pic, title, url, resType, vipFlag);
            xBook.time = time;
            xBook.itemid = cur.getInt(cur.getColumnIndex("itemid"));
            xBook.txyy = txyy == 1;
            xBook.buy = buy == 1;
            xBook.price = cur.getInt(cur.getColumnIndex("price"));
            xBook.vipPrice = cur.getInt(cur.getColumnIndex("vipPrice"));
            books.add(xBook);
        }
        cur.close();
        return books;
    }

    /**
     * Looks up rows by orid and returns true only if a row matches and its first column, the
     * integer id primary key, is above 0. A null id skips the query and returns false.
     */
    private boolean isBookExist(String id) {
        boolean result = false;
        if (id != null) {
            SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
            Cursor cur = db.rawQuery("SELECT * FROM " + XBookSQLiteOpenHelper.TABLE_BOOKS + " WHERE orid=?",
                    new String[]{id});
            if (cur.moveToNext()) {
                if (cur.getInt(0) > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
            cur.close();
        }
        return result;
    }

    public void deleteOutOfDate() {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        db.beginTransaction();
        StringBuilder sql = new StringBuilder();
        // The cutoff is 30 days before now: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms. The long
        // literals keep this product from overflowing, since it is above the int maximum of
        // 2,147,483,647.
        long outOfDate = System.currentTimeMillis() - 30L * 24L * 3600L * 1000L;
        // The cutoff is written into the SQL text as a literal, so execSQL below needs no bound
        // arguments.
        sql.append("DELETE FROM ").append(XBookSQLiteOpenHelper.TABLE_BOOKS).append(" WHERE dtime <").append(outOfDate);
        db.execSQL(sql.toString());
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns false only when execSQL throws SQLException. A statement that matches no row still
     * returns true.
     */
    public boolean delete(String orid) {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        db.beginTransaction();

        StringBuilder sql = new StringBuilder();
        try {
            sql.append("DELETE FROM ").append(XBookSQLiteOpenHelper.TABLE_BOOKS).append(" WHERE orid=?");
            db.execSQL(sql.toString(), new Object[]{String.valueOf(orid)});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Closes both the writable and the readable handle that the shared helper hands out.
     */
    public void close() {
        SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
        SQLiteDatabase database = sqLiteOpenHelper.getReadableDatabase();
        db.close();
        database.close();
    }
}
