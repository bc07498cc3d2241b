/*
 * Serves one SQLite table, book_read, through a content provider that accepts two URI shapes: the
 * bare table path and the table path followed by a numeric row id. On creation it opens the
 * database helper. If the table has no rows, it inserts a seed row with id default_id and default
 * flags, and the cache reads and writes that row. For id URIs, query, update and delete limit the
 * operation to that id and AND it with any caller selection; any other URI throws
 * IllegalArgumentException.
 */
package com.bribeno.xblibrary.cache;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class BookContentProvider extends ContentProvider {
    public final static String AUTHORITY = "com.bribeno.xingbooktv";
    public final static int BOOK = 1;
    public final static int BOOK_ = 2;
    public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/book_read");
    public final static UriMatcher uriMatcher;
    /**
     * Id of the seed row created in onCreate; callers address their settings through this one row.
     */
    public final static int default_id = 111;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "book_read", BOOK);
        uriMatcher.addURI(AUTHORITY, "book_read/#", BOOK_);
    }

    private BookSQLiteOpenHelper dbOpenHelper = null;

    @Override
    public boolean onCreate() {
        dbOpenHelper = new BookSQLiteOpenHelper(this.getContext());
        Uri uri = Uri.parse("content://" + AUTHORITY + "/book_read");
        // Calls this class's own query directly, which needs dbOpenHelper assigned on the line
        // above or it would throw NullPointerException.
        Cursor cursor = this.query(uri, null, null, null, null);
        // moveToFirst is false only for zero rows, so the seed goes in when the table is empty,
        // not when row default_id alone is missing.
        boolean empty = !cursor.moveToFirst();
        cursor.close();
        if(empty){
            ContentValues cv = new ContentValues();
            cv.put("id",default_id);
            // SQLite stores these booleans as 1 or 0, which is why readers compare the column to
            // 1.
            cv.put("isFristBook",true);
            cv.put("soundOff",true);
            cv.put("autoOff",true);
            cv.put("isOvertime",false);
            insert(uri,cv);
        }
        return true;

    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor;
        //把要匹配的内容和指定的模式进行匹配
        switch (uriMatcher.match(uri)){
            case BOOK://表示要操作的表是所有数据
                cursor = db.query("book_read", projection, selection, selectionArgs, null,null, sortOrder);
                break;
            case BOOK_:
                // parseId reads the last path segment as a long; for example, .../book_read/111
                // gives 111.
                long personid = ContentUris.parseId(uri);//获取号码
                String where = "id="+personid;
                where += !TextUtils.isEmpty(selection)? " and ("+selection+")" : "";
                cursor = db.query("book_read", projection, where, selectionArgs, null,null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI "+uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Answers with the matcher code as text: "1", "2", or "-1" for an unmatched URI.
        return uriMatcher.match(uri)+"";
    }

    //作用：插入数据
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Uri insertUri;
        long id;
        switch (uriMatcher.match(uri)){
            case BOOK:
                id = db.insert("book_read", null, values);//返回记录
                // db.insert returns the new row id, or -1 on failure, and that value is appended
                // as the last segment.
                insertUri = ContentUris.withAppendedId(uri, id);
                break;
            case BOOK_:
                id = db.insert("book_read", null, values);
                // Swaps the id already on the URI for the new one, so .../book_read/7 with new id
                // 12 yields .../book_read/12; the incoming id has no effect on the inserted row.
                insertUri = Uri.parse(uri.toString().substring(0,uri.toString().lastIndexOf("/") + 1)+id);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI "+uri);
        }
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)){
            case BOOK:
                // The caller's selection is passed through as is, so a null selection deletes
                // every row, including the seed row.
                count = db.delete("book_read", selection, selectionArgs);
                break;
            case BOOK_:
                long personid = ContentUris.parseId(uri);//获取号码
                String where = "id="+personid;
                where += !TextUtils.isEmpty(selection)? " and ("+selection+")" : "";
                count = db.delete("book_read", where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI "+uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)){
            case BOOK:
                count = db.update("book_read", values, selection, selectionArgs);
                break;
            case BOOK_:
                long personid = ContentUris.parseId(uri);//获取号码
                String where = "id="+personid;
                where += !TextUtils.isEmpty(selection)? " and ("+selection+")" : "";
                count = db.update("book_read", values, where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI "+uri);
        }
        return count;
    }
}
