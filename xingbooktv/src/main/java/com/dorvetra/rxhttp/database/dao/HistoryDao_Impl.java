/*
 * Stores ResourceDetailBean objects as rows of the SQLite table history through Room, and reads
 * them back. The constructor prepares the write SQL once: insert-or-replace, delete by id,
 * full-row update by id, clear-all, and a trim that keeps the 30 newest rows. Each write method
 * runs inside a transaction on the shared RoomDatabase. Each read binds its arguments into a
 * pooled RoomSQLiteQuery, finds every column by name, and copies each row into a new bean. Two
 * reads return LiveData that re-runs the query when history changes; the others run once on the
 * caller's thread. Booleans are stored as 1/0, and every list is ordered by date, newest first.
 */
package com.dorvetra.rxhttp.database.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.dorvetra.rxhttp.database.table.ResourceDetailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The adapter fields below are declared as raw types, so calls such as insert(user) and
 * handle(user) on them are unchecked; this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class HistoryDao_Impl implements HistoryDao {
    /**
     * The database every statement and query in this class runs against. It supplies the
     * transactions used by the write methods, the query() call used by the read methods, and the
     * invalidation tracker the LiveData reads listen to.
     */
    private final RoomDatabase __db;

    /**
     * Writes one bean as one row using the INSERT OR REPLACE text and the 35-position binding
     * defined in the constructor. It is reused by every insert call.
     */
    private final EntityInsertionAdapter __insertionAdapterOfResourceDetailBean;

    /**
     * Removes the row whose id equals the bean's id. The bean's other fields play no part in the
     * match.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfResourceDetailBean;

    /**
     * Rewrites all 35 columns of the row whose id equals the bean's id. The statement has 36
     * placeholders: 35 SET values and one WHERE value.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfResourceDetailBean;

    /**
     * Shared statement that empties the table. deleteAll acquires it and must release it in its
     * finally block so the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Shared statement that trims history down to the 30 rows with the newest date. It is acquired
     * and released by deleteOver in the same way as the clear-all statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOver;

    /**
     * The constructor runs no SQL. Each anonymous subclass only supplies its SQL text and, for the
     * entity adapters, how a bean's getters map onto placeholder positions. The Room base classes
     * compile and reuse the statements when the DAO methods ask for them.
     */
    public HistoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfResourceDetailBean = new EntityInsertionAdapter<ResourceDetailBean>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes placeholder positions 1 to 35, and bind below must use
                // exactly this order. Adding or reordering a column means changing the list, bind
                // and the update adapter together. OR REPLACE means a row that would break a
                // uniqueness constraint is deleted and the new one is written in its place, so
                // inserting an entry that already exists overwrites it instead of throwing.
                return "INSERT OR REPLACE INTO `history`(`id`,`title`,`brief`,`remark`,`resType`,`type`,`cover`,`authorId`,`authorName`,`authorTitle`,`status`,`groupId`,`onlineTime`,`deleteFlag`,`createTime`,`modifyTime`,`createUser`,`modifyUser`,`tags`,`detailImg`,`getWay`,`clickNum`,`token`,`buyFlag`,`collectFlag`,`accessible`,`seriesFlag`,`inActivity`,`date`,`name`,`currentOrid`,`skiposition`,`playUrl`,`version`,`dorveTraPlayId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceDetailBean value) {
                // A null String must go through bindNull, because Android's bindString rejects a
                // null argument; the column then holds SQL NULL, and the readers turn it back into
                // null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getBrief() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBrief());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRemark());
                }
                if (value.getResType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getResType());
                }
                if (value.getType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getType());
                }
                if (value.getCover() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCover());
                }
                if (value.getAuthorId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAuthorId());
                }
                if (value.getAuthorName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAuthorName());
                }
                if (value.getAuthorTitle() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAuthorTitle());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getStatus());
                }
                if (value.getGroupId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getGroupId());
                }
                // onlineTime, createTime and modifyTime at positions 13, 15 and 16 are bound as
                // 64-bit integers with no null branch.
                stmt.bindLong(13, value.getOnlineTime());
                final int _tmp;
                // Every boolean is stored as 1 for true and 0 for false. The read methods decode
                // any nonzero value as true, so this pair of rules must change together.
                _tmp = value.isDeleteFlag() ? 1 : 0;
                stmt.bindLong(14, _tmp);
                stmt.bindLong(15, value.getCreateTime());
                stmt.bindLong(16, value.getModifyTime());
                if (value.getCreateUser() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getCreateUser());
                }
                if (value.getModifyUser() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getModifyUser());
                }
                if (value.getTags() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getTags());
                }
                if (value.getDetailImg() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getDetailImg());
                }
                if (value.getGetWay() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getGetWay());
                }
                // clickNum at 22 is bound through bindLong; the readers load it back with getInt.
                stmt.bindLong(22, value.getClickNum());
                if (value.getToken() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getToken());
                }
                final int _tmp_1;
                _tmp_1 = value.isBuyFlag() ? 1 : 0;
                stmt.bindLong(24, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isCollectFlag() ? 1 : 0;
                stmt.bindLong(25, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isAccessible() ? 1 : 0;
                stmt.bindLong(26, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isSeriesFlag() ? 1 : 0;
                stmt.bindLong(27, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.isInActivity() ? 1 : 0;
                stmt.bindLong(28, _tmp_5);
                // date at 29 is the sort key for every list query and the value that the trim
                // statement counts and compares, so the number written here decides where the
                // entry falls in history and whether it survives deleteOver.
                stmt.bindLong(29, value.getDate());
                if (value.getName() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getName());
                }
                if (value.getCurrentOrid() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getCurrentOrid());
                }
                // skiposition at 32 is bound as an integer; the readers load it back with getInt.
                stmt.bindLong(32, value.getSkiposition());
                if (value.getPlayUrl() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getPlayUrl());
                }
                // version at 34 and dorveTraPlayId at 35 are the last two columns; the insert list
                // ends with them in the same order.
                stmt.bindLong(34, value.getVersion());
                // dorveTraPlayId fills the last placeholder, 35; a null value becomes SQL NULL
                // like the other strings.
                if (value.getDorveTraPlayId() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getDorveTraPlayId());
                }
            }
        };
        // Deletion needs only the key, so bind fills just one placeholder.
        this.__deletionAdapterOfResourceDetailBean = new EntityDeletionOrUpdateAdapter<ResourceDetailBean>(__db) {
            @Override
            public String createQuery() {
                // The match is on id alone, so passing a bean whose other fields are stale still
                // removes the stored row.
                return "DELETE FROM `history` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceDetailBean value) {
                // A null id binds NULL, and the comparison id = NULL is never true in SQL, so no
                // row is deleted in that case.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // The update adapter rewrites the whole row instead of changed fields only, so every field
        // of the passed bean replaces the stored value, including fields the caller never set.
        this.__updateAdapterOfResourceDetailBean = new EntityDeletionOrUpdateAdapter<ResourceDetailBean>(__db) {
            @Override
            public String createQuery() {
                // The SET list follows the insert column order, so positions 1 to 35 bind the same
                // getters as insert; position 36 is the WHERE key. OR ABORT makes a constraint
                // violation abort this statement and raise an exception instead of replacing rows.
                // If no row has the bean's id, nothing changes, and, unlike insert, no row is
                // created.
                return "UPDATE OR ABORT `history` SET `id` = ?,`title` = ?,`brief` = ?,`remark` = ?,`resType` = ?,`type` = ?,`cover` = ?,`authorId` = ?,`authorName` = ?,`authorTitle` = ?,`status` = ?,`groupId` = ?,`onlineTime` = ?,`deleteFlag` = ?,`createTime` = ?,`modifyTime` = ?,`createUser` = ?,`modifyUser` = ?,`tags` = ?,`detailImg` = ?,`getWay` = ?,`clickNum` = ?,`token` = ?,`buyFlag` = ?,`collectFlag` = ?,`accessible` = ?,`seriesFlag` = ?,`inActivity` = ?,`date` = ?,`name` = ?,`currentOrid` = ?,`skiposition` = ?,`playUrl` = ?,`version` = ?,`dorveTraPlayId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceDetailBean value) {
                // Position 1 sets id to the same value that position 36 uses to find the row, so
                // the key column is written back unchanged.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getBrief() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBrief());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getRemark());
                }
                if (value.getResType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getResType());
                }
                if (value.getType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getType());
                }
                if (value.getCover() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCover());
                }
                if (value.getAuthorId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAuthorId());
                }
                if (value.getAuthorName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAuthorName());
                }
                if (value.getAuthorTitle() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getAuthorTitle());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getStatus());
                }
                if (value.getGroupId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getGroupId());
                }
                // The numeric and boolean bindings from 13 to 29 repeat the insert adapter's
                // encoding exactly, so a row written by update reads back the same as one written
                // by insert.
                stmt.bindLong(13, value.getOnlineTime());
                final int _tmp;
                _tmp = value.isDeleteFlag() ? 1 : 0;
                stmt.bindLong(14, _tmp);
                stmt.bindLong(15, value.getCreateTime());
                stmt.bindLong(16, value.getModifyTime());
                if (value.getCreateUser() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getCreateUser());
                }
                if (value.getModifyUser() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getModifyUser());
                }
                if (value.getTags() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getTags());
                }
                if (value.getDetailImg() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getDetailImg());
                }
                if (value.getGetWay() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getGetWay());
                }
                stmt.bindLong(22, value.getClickNum());
                if (value.getToken() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getToken());
                }
                final int _tmp_1;
                _tmp_1 = value.isBuyFlag() ? 1 : 0;
                stmt.bindLong(24, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isCollectFlag() ? 1 : 0;
                stmt.bindLong(25, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isAccessible() ? 1 : 0;
                stmt.bindLong(26, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isSeriesFlag() ? 1 : 0;
                stmt.bindLong(27, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.isInActivity() ? 1 : 0;
                stmt.bindLong(28, _tmp_5);
                stmt.bindLong(29, value.getDate());
                if (value.getName() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getName());
                }
                if (value.getCurrentOrid() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getCurrentOrid());
                }
                stmt.bindLong(32, value.getSkiposition());
                if (value.getPlayUrl() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getPlayUrl());
                }
                stmt.bindLong(34, value.getVersion());
                if (value.getDorveTraPlayId() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getDorveTraPlayId());
                }
                // The WHERE value comes from the same getId as position 1, so this adapter cannot
                // move a row to a new id. To change an id, delete the old row and insert a new
                // one. A null id binds NULL and updates nothing.
                if (value.getId() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.getId());
                }
            }
        };
        // The clear-all statement takes no arguments, so deleteAll can run it without binding
        // anything.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause, every row of history is removed.
                final String _query = "DELETE FROM history";
                return _query;
            }
        };
        // The trim statement also takes no arguments; its limit of 30 is fixed in the SQL text.
        this.__preparedStmtOfDeleteOver = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Worked case: with 35 rows, count(date) is 35 > 30; the subquery sorts dates
                // newest first and LIMIT 35 OFFSET 30 yields the five oldest dates, whose rows are
                // deleted, leaving 30. With 30 or fewer rows the first condition is false and
                // nothing is deleted. The match is by date value, so a row among the newest 30
                // that shares a date with a dropped row is removed too. count(date) skips NULL
                // dates; insert always binds a number there.
                final String _query = "DELETE FROM history where (SELECT count(date) FROM history )> 30 AND  date IN (SELECT date FROM history ORDER by date DESC LIMIT  (SELECT count(date) FROM history) OFFSET 30 )";
                return _query;
            }
        };
    }

    /**
     * Inserts or overwrites one entry. The write and its commit happen in one transaction; changes
     * to history then reach the invalidation tracker, which re-runs the LiveData queries from
     * getHistory and getAll.
     */
    @Override
    public void insert(ResourceDetailBean user) {
        // The transaction must be open before the adapter runs. setTransactionSuccessful marks it
        // for commit only if insert returns normally; if insert throws, endTransaction in the
        // finally block rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfResourceDetailBean.insert(user);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction runs on every path. Skipping it would leave the transaction open on
            // this connection and block later writes.
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row with the bean's id. handle returns the number of rows removed, but that
     * count is discarded here, so callers cannot tell whether a row existed.
     */
    @Override
    public void delete(ResourceDetailBean user) {
        __db.beginTransaction();
        try {
            // Runs the compiled DELETE with the bean's id bound at position 1.
            __deletionAdapterOfResourceDetailBean.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites the stored row that has the same id. It uses the same commit-or-rollback pattern
     * as insert, and the number of affected rows is discarded.
     */
    @Override
    public void update(ResourceDetailBean users) {
        __db.beginTransaction();
        try {
            // Runs the 36-position UPDATE; an OR ABORT constraint failure surfaces here as an
            // exception and the finally block rolls the transaction back.
            __updateAdapterOfResourceDetailBean.handle(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Empties history in one transaction. The shared statement is acquired before the transaction
     * and released last, after endTransaction, so it returns to the shared slot whether or not the
     * delete succeeded.
     */
    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed; the count is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing the statement returns it for reuse; a statement that is never released
            // stays checked out.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Applies the keep-newest-30 trim. Nothing in this class calls it after insert, so the table
     * grows past 30 rows until a caller runs this method.
     */
    @Override
    public void deleteOver() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOver.acquire();
        __db.beginTransaction();
        try {
            // The count check and the delete are one SQL statement, so a single execution inside
            // the transaction trims the table in one step.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOver.release(_stmt);
        }
    }

    /**
     * Looks up one entry by id on the calling thread. It returns a new bean built from the first
     * matching row, or null when no row matches.
     */
    @Override
    public ResourceDetailBean getHistoryByid(String id) {
        // The single placeholder is bound below; RoomSQLiteQuery.acquire takes a pooled query
        // object sized for one argument, which must be released once the cursor is done.
        final String _sql = "SELECT * FROM history WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL. Because id = NULL matches nothing, a null argument always
        // leads to a null result rather than an exception.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // The query runs right away on the current thread, and the cursor must be closed in the
        // finally block below.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws IllegalArgumentException if the table has lost any of
            // these 35 columns, so a schema change breaks this read instead of returning partial
            // beans.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfBrief = _cursor.getColumnIndexOrThrow("brief");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("resType");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
            final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("authorId");
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfAuthorTitle = _cursor.getColumnIndexOrThrow("authorTitle");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfOnlineTime = _cursor.getColumnIndexOrThrow("onlineTime");
            final int _cursorIndexOfDeleteFlag = _cursor.getColumnIndexOrThrow("deleteFlag");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
            final int _cursorIndexOfCreateUser = _cursor.getColumnIndexOrThrow("createUser");
            final int _cursorIndexOfModifyUser = _cursor.getColumnIndexOrThrow("modifyUser");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfDetailImg = _cursor.getColumnIndexOrThrow("detailImg");
            final int _cursorIndexOfGetWay = _cursor.getColumnIndexOrThrow("getWay");
            final int _cursorIndexOfClickNum = _cursor.getColumnIndexOrThrow("clickNum");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfBuyFlag = _cursor.getColumnIndexOrThrow("buyFlag");
            final int _cursorIndexOfCollectFlag = _cursor.getColumnIndexOrThrow("collectFlag");
            final int _cursorIndexOfAccessible = _cursor.getColumnIndexOrThrow("accessible");
            final int _cursorIndexOfSeriesFlag = _cursor.getColumnIndexOrThrow("seriesFlag");
            final int _cursorIndexOfInActivity = _cursor.getColumnIndexOrThrow("inActivity");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCurrentOrid = _cursor.getColumnIndexOrThrow("currentOrid");
            final int _cursorIndexOfSkiposition = _cursor.getColumnIndexOrThrow("skiposition");
            final int _cursorIndexOfPlayUrl = _cursor.getColumnIndexOrThrow("playUrl");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfDorveTraPlayId = _cursor.getColumnIndexOrThrow("dorveTraPlayId");
            final ResourceDetailBean _result;
            // moveToFirst returns false on an empty cursor, which takes the null branch. When rows
            // exist only the first is read, so if several rows shared an id, the rest would be
            // ignored.
            if(_cursor.moveToFirst()) {
                // Each call builds a new bean, so callers can change it freely; the stored row
                // changes only if the bean is passed back to insert or update.
                _result = new ResourceDetailBean();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _result.setTitle(_tmpTitle);
                final String _tmpBrief;
                _tmpBrief = _cursor.getString(_cursorIndexOfBrief);
                _result.setBrief(_tmpBrief);
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                _result.setRemark(_tmpRemark);
                final String _tmpResType;
                _tmpResType = _cursor.getString(_cursorIndexOfResType);
                _result.setResType(_tmpResType);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpCover;
                _tmpCover = _cursor.getString(_cursorIndexOfCover);
                _result.setCover(_tmpCover);
                final String _tmpAuthorId;
                _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
                _result.setAuthorId(_tmpAuthorId);
                final String _tmpAuthorName;
                _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                _result.setAuthorName(_tmpAuthorName);
                final String _tmpAuthorTitle;
                _tmpAuthorTitle = _cursor.getString(_cursorIndexOfAuthorTitle);
                _result.setAuthorTitle(_tmpAuthorTitle);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _result.setGroupId(_tmpGroupId);
                final long _tmpOnlineTime;
                _tmpOnlineTime = _cursor.getLong(_cursorIndexOfOnlineTime);
                _result.setOnlineTime(_tmpOnlineTime);
                final boolean _tmpDeleteFlag;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeleteFlag);
                // Decodes the 1/0 encoding from bind: a stored 1 gives true and 0 gives false, and
                // any other nonzero value also counts as true.
                _tmpDeleteFlag = _tmp != 0;
                _result.setDeleteFlag(_tmpDeleteFlag);
                final Long _tmpCreateTime;
                // createTime is read with getLong and boxed into a Long, so this path always hands
                // the setter a non-null value.
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
                final long _tmpModifyTime;
                _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _result.setModifyTime(_tmpModifyTime);
                final String _tmpCreateUser;
                _tmpCreateUser = _cursor.getString(_cursorIndexOfCreateUser);
                _result.setCreateUser(_tmpCreateUser);
                final String _tmpModifyUser;
                _tmpModifyUser = _cursor.getString(_cursorIndexOfModifyUser);
                _result.setModifyUser(_tmpModifyUser);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _result.setTags(_tmpTags);
                final String _tmpDetailImg;
                _tmpDetailImg = _cursor.getString(_cursorIndexOfDetailImg);
                _result.setDetailImg(_tmpDetailImg);
                final String _tmpGetWay;
                _tmpGetWay = _cursor.getString(_cursorIndexOfGetWay);
                _result.setGetWay(_tmpGetWay);
                final int _tmpClickNum;
                _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
                _result.setClickNum(_tmpClickNum);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                _result.setToken(_tmpToken);
                final boolean _tmpBuyFlag;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBuyFlag);
                _tmpBuyFlag = _tmp_1 != 0;
                _result.setBuyFlag(_tmpBuyFlag);
                final boolean _tmpCollectFlag;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCollectFlag);
                _tmpCollectFlag = _tmp_2 != 0;
                _result.setCollectFlag(_tmpCollectFlag);
                final boolean _tmpAccessible;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAccessible);
                _tmpAccessible = _tmp_3 != 0;
                _result.setAccessible(_tmpAccessible);
                final boolean _tmpSeriesFlag;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSeriesFlag);
                _tmpSeriesFlag = _tmp_4 != 0;
                _result.setSeriesFlag(_tmpSeriesFlag);
                final boolean _tmpInActivity;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfInActivity);
                _tmpInActivity = _tmp_5 != 0;
                _result.setInActivity(_tmpInActivity);
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                _result.setDate(_tmpDate);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpCurrentOrid;
                _tmpCurrentOrid = _cursor.getString(_cursorIndexOfCurrentOrid);
                _result.setCurrentOrid(_tmpCurrentOrid);
                final int _tmpSkiposition;
                _tmpSkiposition = _cursor.getInt(_cursorIndexOfSkiposition);
                _result.setSkiposition(_tmpSkiposition);
                final String _tmpPlayUrl;
                _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
                _result.setPlayUrl(_tmpPlayUrl);
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _result.setVersion(_tmpVersion);
                final String _tmpDorveTraPlayId;
                _tmpDorveTraPlayId = _cursor.getString(_cursorIndexOfDorveTraPlayId);
                _result.setDorveTraPlayId(_tmpDorveTraPlayId);
            } else {
                // An empty result is reported as null, not as a bean with default values, so
                // callers must null-check.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, and both happen even if
            // reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData holding the num entries with the newest dates. The list is recomputed on a
     * background executor when the LiveData first becomes active and again after each invalidation
     * of history.
     */
    @Override
    public LiveData<List<ResourceDetailBean>> getHistory(int num) {
        // LIMIT 0,? means offset 0 with a count taken from the placeholder. For example, num = 10
        // gives the 10 newest rows, num = 0 gives an empty list, and a negative num removes the
        // upper bound in SQLite, so every row is returned.
        final String _sql = "SELECT * FROM history ORDER BY date DESC LIMIT 0,?";
        // The statement is built and bound once, at call time; every later recompute reuses it, so
        // num cannot change for this LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, num);
        // ComputableLiveData calls compute off the main thread and posts its result to the
        // LiveData returned by getLiveData.
        return new ComputableLiveData<List<ResourceDetailBean>>() {
            // The observer is held in a strong field because the tracker keeps only a weak
            // reference to it. It stays alive for as long as this LiveData instance does.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ResourceDetailBean> compute() {
                // The observer is created and registered on the first compute only; later
                // recomputes find it non-null and skip this step, so the tracker never gets
                // duplicate observers.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("history") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any change to history invalidates the result, even a change to rows
                            // outside the LIMIT, and invalidate() schedules a full re-run of
                            // compute.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // This reuses the same bound statement on every recompute; it is not released
                // here, because the next invalidation needs it again.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfBrief = _cursor.getColumnIndexOrThrow("brief");
                    final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
                    final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("resType");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
                    final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("authorId");
                    final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
                    final int _cursorIndexOfAuthorTitle = _cursor.getColumnIndexOrThrow("authorTitle");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
                    final int _cursorIndexOfOnlineTime = _cursor.getColumnIndexOrThrow("onlineTime");
                    final int _cursorIndexOfDeleteFlag = _cursor.getColumnIndexOrThrow("deleteFlag");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
                    final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
                    final int _cursorIndexOfCreateUser = _cursor.getColumnIndexOrThrow("createUser");
                    final int _cursorIndexOfModifyUser = _cursor.getColumnIndexOrThrow("modifyUser");
                    final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
                    final int _cursorIndexOfDetailImg = _cursor.getColumnIndexOrThrow("detailImg");
                    final int _cursorIndexOfGetWay = _cursor.getColumnIndexOrThrow("getWay");
                    final int _cursorIndexOfClickNum = _cursor.getColumnIndexOrThrow("clickNum");
                    final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
                    final int _cursorIndexOfBuyFlag = _cursor.getColumnIndexOrThrow("buyFlag");
                    final int _cursorIndexOfCollectFlag = _cursor.getColumnIndexOrThrow("collectFlag");
                    final int _cursorIndexOfAccessible = _cursor.getColumnIndexOrThrow("accessible");
                    final int _cursorIndexOfSeriesFlag = _cursor.getColumnIndexOrThrow("seriesFlag");
                    final int _cursorIndexOfInActivity = _cursor.getColumnIndexOrThrow("inActivity");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfCurrentOrid = _cursor.getColumnIndexOrThrow("currentOrid");
                    final int _cursorIndexOfSkiposition = _cursor.getColumnIndexOrThrow("skiposition");
                    final int _cursorIndexOfPlayUrl = _cursor.getColumnIndexOrThrow("playUrl");
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                    final int _cursorIndexOfDorveTraPlayId = _cursor.getColumnIndexOrThrow("dorveTraPlayId");
                    // getCount sets the initial list capacity so that adding every row never grows
                    // the array.
                    final List<ResourceDetailBean> _result = new ArrayList<ResourceDetailBean>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row once,
                    // in the date-descending order the SQL requested.
                    while(_cursor.moveToNext()) {
                        final ResourceDetailBean _item;
                        _item = new ResourceDetailBean();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpBrief;
                        _tmpBrief = _cursor.getString(_cursorIndexOfBrief);
                        _item.setBrief(_tmpBrief);
                        final String _tmpRemark;
                        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                        _item.setRemark(_tmpRemark);
                        final String _tmpResType;
                        _tmpResType = _cursor.getString(_cursorIndexOfResType);
                        _item.setResType(_tmpResType);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final String _tmpCover;
                        _tmpCover = _cursor.getString(_cursorIndexOfCover);
                        _item.setCover(_tmpCover);
                        final String _tmpAuthorId;
                        _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
                        _item.setAuthorId(_tmpAuthorId);
                        final String _tmpAuthorName;
                        _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                        _item.setAuthorName(_tmpAuthorName);
                        final String _tmpAuthorTitle;
                        _tmpAuthorTitle = _cursor.getString(_cursorIndexOfAuthorTitle);
                        _item.setAuthorTitle(_tmpAuthorTitle);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        _item.setGroupId(_tmpGroupId);
                        final long _tmpOnlineTime;
                        _tmpOnlineTime = _cursor.getLong(_cursorIndexOfOnlineTime);
                        _item.setOnlineTime(_tmpOnlineTime);
                        final boolean _tmpDeleteFlag;
                        final int _tmp;
                        // Booleans are decoded here in the same way as in getHistoryByid: any
                        // nonzero stored value becomes true.
                        _tmp = _cursor.getInt(_cursorIndexOfDeleteFlag);
                        _tmpDeleteFlag = _tmp != 0;
                        _item.setDeleteFlag(_tmpDeleteFlag);
                        final Long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final long _tmpModifyTime;
                        _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                        _item.setModifyTime(_tmpModifyTime);
                        final String _tmpCreateUser;
                        _tmpCreateUser = _cursor.getString(_cursorIndexOfCreateUser);
                        _item.setCreateUser(_tmpCreateUser);
                        final String _tmpModifyUser;
                        _tmpModifyUser = _cursor.getString(_cursorIndexOfModifyUser);
                        _item.setModifyUser(_tmpModifyUser);
                        final String _tmpTags;
                        _tmpTags = _cursor.getString(_cursorIndexOfTags);
                        _item.setTags(_tmpTags);
                        final String _tmpDetailImg;
                        _tmpDetailImg = _cursor.getString(_cursorIndexOfDetailImg);
                        _item.setDetailImg(_tmpDetailImg);
                        final String _tmpGetWay;
                        _tmpGetWay = _cursor.getString(_cursorIndexOfGetWay);
                        _item.setGetWay(_tmpGetWay);
                        final int _tmpClickNum;
                        _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
                        _item.setClickNum(_tmpClickNum);
                        final String _tmpToken;
                        _tmpToken = _cursor.getString(_cursorIndexOfToken);
                        _item.setToken(_tmpToken);
                        final boolean _tmpBuyFlag;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfBuyFlag);
                        _tmpBuyFlag = _tmp_1 != 0;
                        _item.setBuyFlag(_tmpBuyFlag);
                        final boolean _tmpCollectFlag;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfCollectFlag);
                        _tmpCollectFlag = _tmp_2 != 0;
                        _item.setCollectFlag(_tmpCollectFlag);
                        final boolean _tmpAccessible;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfAccessible);
                        _tmpAccessible = _tmp_3 != 0;
                        _item.setAccessible(_tmpAccessible);
                        final boolean _tmpSeriesFlag;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfSeriesFlag);
                        _tmpSeriesFlag = _tmp_4 != 0;
                        _item.setSeriesFlag(_tmpSeriesFlag);
                        final boolean _tmpInActivity;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfInActivity);
                        _tmpInActivity = _tmp_5 != 0;
                        _item.setInActivity(_tmpInActivity);
                        final long _tmpDate;
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        _item.setDate(_tmpDate);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpCurrentOrid;
                        _tmpCurrentOrid = _cursor.getString(_cursorIndexOfCurrentOrid);
                        _item.setCurrentOrid(_tmpCurrentOrid);
                        final int _tmpSkiposition;
                        _tmpSkiposition = _cursor.getInt(_cursorIndexOfSkiposition);
                        _item.setSkiposition(_tmpSkiposition);
                        final String _tmpPlayUrl;
                        _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
                        _item.setPlayUrl(_tmpPlayUrl);
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        _item.setVersion(_tmpVersion);
                        final String _tmpDorveTraPlayId;
                        _tmpDorveTraPlayId = _cursor.getString(_cursorIndexOfDorveTraPlayId);
                        _item.setDorveTraPlayId(_tmpDorveTraPlayId);
                        _result.add(_item);
                    }
                    // Each recompute returns a new list of new beans, so observers receive a fresh
                    // snapshot instead of an updated copy of the previous one.
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement is kept for later recomputes.
                    _cursor.close();
                }
            }

            // The pooled query is released only when this LiveData wrapper is garbage-collected,
            // so it stays checked out for as long as anything refers to the LiveData.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Runs the same newest-num query as getHistory, but once and on the calling thread. The
     * returned list is a snapshot and does not change when history changes later.
     */
    @Override
    public List<ResourceDetailBean> getHistorys(int num) {
        final String _sql = "SELECT * FROM history ORDER BY date DESC LIMIT 0,?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binds num at position 1; the same LIMIT rules apply: 0 gives an empty list and a
        // negative value returns every row.
        _statement.bindLong(_argIndex, num);
        // Unlike the LiveData version, this statement serves one query and is released in the
        // finally block below.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfBrief = _cursor.getColumnIndexOrThrow("brief");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("resType");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
            final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("authorId");
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfAuthorTitle = _cursor.getColumnIndexOrThrow("authorTitle");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfOnlineTime = _cursor.getColumnIndexOrThrow("onlineTime");
            final int _cursorIndexOfDeleteFlag = _cursor.getColumnIndexOrThrow("deleteFlag");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
            final int _cursorIndexOfCreateUser = _cursor.getColumnIndexOrThrow("createUser");
            final int _cursorIndexOfModifyUser = _cursor.getColumnIndexOrThrow("modifyUser");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfDetailImg = _cursor.getColumnIndexOrThrow("detailImg");
            final int _cursorIndexOfGetWay = _cursor.getColumnIndexOrThrow("getWay");
            final int _cursorIndexOfClickNum = _cursor.getColumnIndexOrThrow("clickNum");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfBuyFlag = _cursor.getColumnIndexOrThrow("buyFlag");
            final int _cursorIndexOfCollectFlag = _cursor.getColumnIndexOrThrow("collectFlag");
            final int _cursorIndexOfAccessible = _cursor.getColumnIndexOrThrow("accessible");
            final int _cursorIndexOfSeriesFlag = _cursor.getColumnIndexOrThrow("seriesFlag");
            final int _cursorIndexOfInActivity = _cursor.getColumnIndexOrThrow("inActivity");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCurrentOrid = _cursor.getColumnIndexOrThrow("currentOrid");
            final int _cursorIndexOfSkiposition = _cursor.getColumnIndexOrThrow("skiposition");
            final int _cursorIndexOfPlayUrl = _cursor.getColumnIndexOrThrow("playUrl");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfDorveTraPlayId = _cursor.getColumnIndexOrThrow("dorveTraPlayId");
            // The loop fills the list in cursor order, newest date first, building one bean per
            // row.
            final List<ResourceDetailBean> _result = new ArrayList<ResourceDetailBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ResourceDetailBean _item;
                _item = new ResourceDetailBean();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpBrief;
                _tmpBrief = _cursor.getString(_cursorIndexOfBrief);
                _item.setBrief(_tmpBrief);
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                _item.setRemark(_tmpRemark);
                final String _tmpResType;
                _tmpResType = _cursor.getString(_cursorIndexOfResType);
                _item.setResType(_tmpResType);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpCover;
                _tmpCover = _cursor.getString(_cursorIndexOfCover);
                _item.setCover(_tmpCover);
                final String _tmpAuthorId;
                _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
                _item.setAuthorId(_tmpAuthorId);
                final String _tmpAuthorName;
                _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                _item.setAuthorName(_tmpAuthorName);
                final String _tmpAuthorTitle;
                _tmpAuthorTitle = _cursor.getString(_cursorIndexOfAuthorTitle);
                _item.setAuthorTitle(_tmpAuthorTitle);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
                final long _tmpOnlineTime;
                _tmpOnlineTime = _cursor.getLong(_cursorIndexOfOnlineTime);
                _item.setOnlineTime(_tmpOnlineTime);
                final boolean _tmpDeleteFlag;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeleteFlag);
                _tmpDeleteFlag = _tmp != 0;
                _item.setDeleteFlag(_tmpDeleteFlag);
                final Long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final long _tmpModifyTime;
                _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _item.setModifyTime(_tmpModifyTime);
                final String _tmpCreateUser;
                _tmpCreateUser = _cursor.getString(_cursorIndexOfCreateUser);
                _item.setCreateUser(_tmpCreateUser);
                final String _tmpModifyUser;
                _tmpModifyUser = _cursor.getString(_cursorIndexOfModifyUser);
                _item.setModifyUser(_tmpModifyUser);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _item.setTags(_tmpTags);
                final String _tmpDetailImg;
                _tmpDetailImg = _cursor.getString(_cursorIndexOfDetailImg);
                _item.setDetailImg(_tmpDetailImg);
                final String _tmpGetWay;
                _tmpGetWay = _cursor.getString(_cursorIndexOfGetWay);
                _item.setGetWay(_tmpGetWay);
                final int _tmpClickNum;
                _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
                _item.setClickNum(_tmpClickNum);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                _item.setToken(_tmpToken);
                final boolean _tmpBuyFlag;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBuyFlag);
                _tmpBuyFlag = _tmp_1 != 0;
                _item.setBuyFlag(_tmpBuyFlag);
                final boolean _tmpCollectFlag;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCollectFlag);
                _tmpCollectFlag = _tmp_2 != 0;
                _item.setCollectFlag(_tmpCollectFlag);
                final boolean _tmpAccessible;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAccessible);
                _tmpAccessible = _tmp_3 != 0;
                _item.setAccessible(_tmpAccessible);
                final boolean _tmpSeriesFlag;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSeriesFlag);
                _tmpSeriesFlag = _tmp_4 != 0;
                _item.setSeriesFlag(_tmpSeriesFlag);
                final boolean _tmpInActivity;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfInActivity);
                _tmpInActivity = _tmp_5 != 0;
                _item.setInActivity(_tmpInActivity);
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                _item.setDate(_tmpDate);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpCurrentOrid;
                _tmpCurrentOrid = _cursor.getString(_cursorIndexOfCurrentOrid);
                _item.setCurrentOrid(_tmpCurrentOrid);
                final int _tmpSkiposition;
                _tmpSkiposition = _cursor.getInt(_cursorIndexOfSkiposition);
                _item.setSkiposition(_tmpSkiposition);
                final String _tmpPlayUrl;
                _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
                _item.setPlayUrl(_tmpPlayUrl);
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item.setVersion(_tmpVersion);
                final String _tmpDorveTraPlayId;
                _tmpDorveTraPlayId = _cursor.getString(_cursorIndexOfDorveTraPlayId);
                _item.setDorveTraPlayId(_tmpDorveTraPlayId);
                _result.add(_item);
            }
            // An empty table yields an empty list, never null.
            return _result;
        } finally {
            // The cursor is closed and the query released on every exit path, including when a
            // column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData holding every row, newest date first, with no limit. It is recomputed after
     * any change to history in the same way as getHistory.
     */
    @Override
    public LiveData<List<ResourceDetailBean>> getAll() {
        final String _sql = "SELECT * FROM history ORDER BY date DESC";
        // No placeholders are needed, so the query is acquired with an argument count of 0 and
        // nothing is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<ResourceDetailBean>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ResourceDetailBean> compute() {
                // The observer is registered on the first compute only; it is held strongly by
                // this field and weakly by the tracker, as in getHistory.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("history") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Each insert, update, delete or trim on history lands here and leads
                            // to a full re-read of the table.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each recompute reads the whole table, so its cost grows with the number of rows;
                // deleteOver is the only shown method that trims the table.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfBrief = _cursor.getColumnIndexOrThrow("brief");
                    final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
                    final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("resType");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
                    final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("authorId");
                    final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
                    final int _cursorIndexOfAuthorTitle = _cursor.getColumnIndexOrThrow("authorTitle");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
                    final int _cursorIndexOfOnlineTime = _cursor.getColumnIndexOrThrow("onlineTime");
                    final int _cursorIndexOfDeleteFlag = _cursor.getColumnIndexOrThrow("deleteFlag");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
                    final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
                    final int _cursorIndexOfCreateUser = _cursor.getColumnIndexOrThrow("createUser");
                    final int _cursorIndexOfModifyUser = _cursor.getColumnIndexOrThrow("modifyUser");
                    final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
                    final int _cursorIndexOfDetailImg = _cursor.getColumnIndexOrThrow("detailImg");
                    final int _cursorIndexOfGetWay = _cursor.getColumnIndexOrThrow("getWay");
                    final int _cursorIndexOfClickNum = _cursor.getColumnIndexOrThrow("clickNum");
                    final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
                    final int _cursorIndexOfBuyFlag = _cursor.getColumnIndexOrThrow("buyFlag");
                    final int _cursorIndexOfCollectFlag = _cursor.getColumnIndexOrThrow("collectFlag");
                    final int _cursorIndexOfAccessible = _cursor.getColumnIndexOrThrow("accessible");
                    final int _cursorIndexOfSeriesFlag = _cursor.getColumnIndexOrThrow("seriesFlag");
                    final int _cursorIndexOfInActivity = _cursor.getColumnIndexOrThrow("inActivity");
                    final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfCurrentOrid = _cursor.getColumnIndexOrThrow("currentOrid");
                    final int _cursorIndexOfSkiposition = _cursor.getColumnIndexOrThrow("skiposition");
                    final int _cursorIndexOfPlayUrl = _cursor.getColumnIndexOrThrow("playUrl");
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                    final int _cursorIndexOfDorveTraPlayId = _cursor.getColumnIndexOrThrow("dorveTraPlayId");
                    // The list is sized from the full row count, because no LIMIT applies.
                    final List<ResourceDetailBean> _result = new ArrayList<ResourceDetailBean>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ResourceDetailBean _item;
                        _item = new ResourceDetailBean();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpBrief;
                        _tmpBrief = _cursor.getString(_cursorIndexOfBrief);
                        _item.setBrief(_tmpBrief);
                        final String _tmpRemark;
                        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                        _item.setRemark(_tmpRemark);
                        final String _tmpResType;
                        _tmpResType = _cursor.getString(_cursorIndexOfResType);
                        _item.setResType(_tmpResType);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        _item.setType(_tmpType);
                        final String _tmpCover;
                        _tmpCover = _cursor.getString(_cursorIndexOfCover);
                        _item.setCover(_tmpCover);
                        final String _tmpAuthorId;
                        _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
                        _item.setAuthorId(_tmpAuthorId);
                        final String _tmpAuthorName;
                        _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                        _item.setAuthorName(_tmpAuthorName);
                        final String _tmpAuthorTitle;
                        _tmpAuthorTitle = _cursor.getString(_cursorIndexOfAuthorTitle);
                        _item.setAuthorTitle(_tmpAuthorTitle);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final String _tmpGroupId;
                        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        _item.setGroupId(_tmpGroupId);
                        final long _tmpOnlineTime;
                        _tmpOnlineTime = _cursor.getLong(_cursorIndexOfOnlineTime);
                        _item.setOnlineTime(_tmpOnlineTime);
                        final boolean _tmpDeleteFlag;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleteFlag);
                        _tmpDeleteFlag = _tmp != 0;
                        _item.setDeleteFlag(_tmpDeleteFlag);
                        final Long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final long _tmpModifyTime;
                        _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                        _item.setModifyTime(_tmpModifyTime);
                        final String _tmpCreateUser;
                        _tmpCreateUser = _cursor.getString(_cursorIndexOfCreateUser);
                        _item.setCreateUser(_tmpCreateUser);
                        final String _tmpModifyUser;
                        _tmpModifyUser = _cursor.getString(_cursorIndexOfModifyUser);
                        _item.setModifyUser(_tmpModifyUser);
                        final String _tmpTags;
                        _tmpTags = _cursor.getString(_cursorIndexOfTags);
                        _item.setTags(_tmpTags);
                        final String _tmpDetailImg;
                        _tmpDetailImg = _cursor.getString(_cursorIndexOfDetailImg);
                        _item.setDetailImg(_tmpDetailImg);
                        final String _tmpGetWay;
                        _tmpGetWay = _cursor.getString(_cursorIndexOfGetWay);
                        _item.setGetWay(_tmpGetWay);
                        final int _tmpClickNum;
                        _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
                        _item.setClickNum(_tmpClickNum);
                        final String _tmpToken;
                        _tmpToken = _cursor.getString(_cursorIndexOfToken);
                        _item.setToken(_tmpToken);
                        final boolean _tmpBuyFlag;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfBuyFlag);
                        _tmpBuyFlag = _tmp_1 != 0;
                        _item.setBuyFlag(_tmpBuyFlag);
                        final boolean _tmpCollectFlag;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfCollectFlag);
                        _tmpCollectFlag = _tmp_2 != 0;
                        _item.setCollectFlag(_tmpCollectFlag);
                        final boolean _tmpAccessible;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfAccessible);
                        _tmpAccessible = _tmp_3 != 0;
                        _item.setAccessible(_tmpAccessible);
                        final boolean _tmpSeriesFlag;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfSeriesFlag);
                        _tmpSeriesFlag = _tmp_4 != 0;
                        _item.setSeriesFlag(_tmpSeriesFlag);
                        final boolean _tmpInActivity;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfInActivity);
                        _tmpInActivity = _tmp_5 != 0;
                        _item.setInActivity(_tmpInActivity);
                        final long _tmpDate;
                        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                        _item.setDate(_tmpDate);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpCurrentOrid;
                        _tmpCurrentOrid = _cursor.getString(_cursorIndexOfCurrentOrid);
                        _item.setCurrentOrid(_tmpCurrentOrid);
                        final int _tmpSkiposition;
                        _tmpSkiposition = _cursor.getInt(_cursorIndexOfSkiposition);
                        _item.setSkiposition(_tmpSkiposition);
                        final String _tmpPlayUrl;
                        _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
                        _item.setPlayUrl(_tmpPlayUrl);
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        _item.setVersion(_tmpVersion);
                        final String _tmpDorveTraPlayId;
                        _tmpDorveTraPlayId = _cursor.getString(_cursorIndexOfDorveTraPlayId);
                        _item.setDorveTraPlayId(_tmpDorveTraPlayId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed; the pooled query is released in finalize below,
                    // when this LiveData is garbage-collected.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns, on the calling thread, every row whose resType equals one of the given values,
     * newest date first. The SQL is assembled per call because the number of IN placeholders
     * depends on the list size; a null list throws NullPointerException at size().
     */
    @Override
    public List<ResourceDetailBean> getHistoryByResType(List<String> resType) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM history WHERE resType IN (");
        final int _inputSize = resType.size();
        // appendPlaceholders writes one ? per element, separated by commas: two elements give IN
        // (?,?). An empty list adds nothing, giving IN (), which SQLite treats as matching no row,
        // so the result is an empty list.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY date DESC");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the list size because the SQL has no other placeholders.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Values are bound in list order starting at position 1, so the nth element fills the nth
        // ?. A null element binds NULL, which never satisfies IN, and duplicate values only repeat
        // a match.
        for (String _item : resType) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The query runs right away, with the finished SQL and all its bindings, on the current
        // thread.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfBrief = _cursor.getColumnIndexOrThrow("brief");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("resType");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
            final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("authorId");
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfAuthorTitle = _cursor.getColumnIndexOrThrow("authorTitle");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfOnlineTime = _cursor.getColumnIndexOrThrow("onlineTime");
            final int _cursorIndexOfDeleteFlag = _cursor.getColumnIndexOrThrow("deleteFlag");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
            final int _cursorIndexOfCreateUser = _cursor.getColumnIndexOrThrow("createUser");
            final int _cursorIndexOfModifyUser = _cursor.getColumnIndexOrThrow("modifyUser");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfDetailImg = _cursor.getColumnIndexOrThrow("detailImg");
            final int _cursorIndexOfGetWay = _cursor.getColumnIndexOrThrow("getWay");
            final int _cursorIndexOfClickNum = _cursor.getColumnIndexOrThrow("clickNum");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfBuyFlag = _cursor.getColumnIndexOrThrow("buyFlag");
            final int _cursorIndexOfCollectFlag = _cursor.getColumnIndexOrThrow("collectFlag");
            final int _cursorIndexOfAccessible = _cursor.getColumnIndexOrThrow("accessible");
            final int _cursorIndexOfSeriesFlag = _cursor.getColumnIndexOrThrow("seriesFlag");
            final int _cursorIndexOfInActivity = _cursor.getColumnIndexOrThrow("inActivity");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCurrentOrid = _cursor.getColumnIndexOrThrow("currentOrid");
            final int _cursorIndexOfSkiposition = _cursor.getColumnIndexOrThrow("skiposition");
            final int _cursorIndexOfPlayUrl = _cursor.getColumnIndexOrThrow("playUrl");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfDorveTraPlayId = _cursor.getColumnIndexOrThrow("dorveTraPlayId");
            // The number of rows matched by the IN list decides the initial list capacity.
            final List<ResourceDetailBean> _result = new ArrayList<ResourceDetailBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ResourceDetailBean _item_1;
                _item_1 = new ResourceDetailBean();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item_1.setTitle(_tmpTitle);
                final String _tmpBrief;
                _tmpBrief = _cursor.getString(_cursorIndexOfBrief);
                _item_1.setBrief(_tmpBrief);
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                _item_1.setRemark(_tmpRemark);
                final String _tmpResType;
                // The resType read back always equals one of the requested non-null values,
                // because the WHERE clause admitted only those rows.
                _tmpResType = _cursor.getString(_cursorIndexOfResType);
                _item_1.setResType(_tmpResType);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item_1.setType(_tmpType);
                final String _tmpCover;
                _tmpCover = _cursor.getString(_cursorIndexOfCover);
                _item_1.setCover(_tmpCover);
                final String _tmpAuthorId;
                _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
                _item_1.setAuthorId(_tmpAuthorId);
                final String _tmpAuthorName;
                _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                _item_1.setAuthorName(_tmpAuthorName);
                final String _tmpAuthorTitle;
                _tmpAuthorTitle = _cursor.getString(_cursorIndexOfAuthorTitle);
                _item_1.setAuthorTitle(_tmpAuthorTitle);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item_1.setStatus(_tmpStatus);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item_1.setGroupId(_tmpGroupId);
                final long _tmpOnlineTime;
                _tmpOnlineTime = _cursor.getLong(_cursorIndexOfOnlineTime);
                _item_1.setOnlineTime(_tmpOnlineTime);
                final boolean _tmpDeleteFlag;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeleteFlag);
                _tmpDeleteFlag = _tmp != 0;
                _item_1.setDeleteFlag(_tmpDeleteFlag);
                final Long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item_1.setCreateTime(_tmpCreateTime);
                final long _tmpModifyTime;
                _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _item_1.setModifyTime(_tmpModifyTime);
                final String _tmpCreateUser;
                _tmpCreateUser = _cursor.getString(_cursorIndexOfCreateUser);
                _item_1.setCreateUser(_tmpCreateUser);
                final String _tmpModifyUser;
                _tmpModifyUser = _cursor.getString(_cursorIndexOfModifyUser);
                _item_1.setModifyUser(_tmpModifyUser);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _item_1.setTags(_tmpTags);
                final String _tmpDetailImg;
                _tmpDetailImg = _cursor.getString(_cursorIndexOfDetailImg);
                _item_1.setDetailImg(_tmpDetailImg);
                final String _tmpGetWay;
                _tmpGetWay = _cursor.getString(_cursorIndexOfGetWay);
                _item_1.setGetWay(_tmpGetWay);
                final int _tmpClickNum;
                _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
                _item_1.setClickNum(_tmpClickNum);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                _item_1.setToken(_tmpToken);
                final boolean _tmpBuyFlag;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBuyFlag);
                _tmpBuyFlag = _tmp_1 != 0;
                _item_1.setBuyFlag(_tmpBuyFlag);
                final boolean _tmpCollectFlag;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCollectFlag);
                _tmpCollectFlag = _tmp_2 != 0;
                _item_1.setCollectFlag(_tmpCollectFlag);
                final boolean _tmpAccessible;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAccessible);
                _tmpAccessible = _tmp_3 != 0;
                _item_1.setAccessible(_tmpAccessible);
                final boolean _tmpSeriesFlag;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSeriesFlag);
                _tmpSeriesFlag = _tmp_4 != 0;
                _item_1.setSeriesFlag(_tmpSeriesFlag);
                final boolean _tmpInActivity;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfInActivity);
                _tmpInActivity = _tmp_5 != 0;
                _item_1.setInActivity(_tmpInActivity);
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                _item_1.setDate(_tmpDate);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpCurrentOrid;
                _tmpCurrentOrid = _cursor.getString(_cursorIndexOfCurrentOrid);
                _item_1.setCurrentOrid(_tmpCurrentOrid);
                final int _tmpSkiposition;
                _tmpSkiposition = _cursor.getInt(_cursorIndexOfSkiposition);
                _item_1.setSkiposition(_tmpSkiposition);
                final String _tmpPlayUrl;
                _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
                _item_1.setPlayUrl(_tmpPlayUrl);
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item_1.setVersion(_tmpVersion);
                final String _tmpDorveTraPlayId;
                _tmpDorveTraPlayId = _cursor.getString(_cursorIndexOfDorveTraPlayId);
                _item_1.setDorveTraPlayId(_tmpDorveTraPlayId);
                _result.add(_item_1);
            }
            // A list with no matching rows is returned empty, not as null.
            return _result;
        } finally {
            _cursor.close();
            // This query object was acquired with a size that depends on the input, so it is
            // released here after one use.
            _statement.release();
        }
    }

    /**
     * Same filter as the other getHistoryByResType overload, plus a row limit: it returns at most
     * num matching rows with the newest dates. A null list throws NullPointerException at size().
     */
    @Override
    public List<ResourceDetailBean> getHistoryByResType(List<String> resType, int num) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM history WHERE resType IN (");
        final int _inputSize = resType.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The LIMIT placeholder goes after the IN list, so it always takes the last position, one
        // past the resType values.
        _stringBuilder.append(") ORDER BY date DESC LIMIT 0,");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        // The argument count is the resType values plus one for the limit; for example, three
        // types give four arguments, with the limit at position 4.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // The resType values fill positions 1 to size in list order; null elements bind NULL and
        // match no row.
        for (String _item : resType) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The loop has already left _argIndex at 1 + size; setting it explicitly ties the limit
        // position to the placeholder count rather than to the loop.
        _argIndex = 1 + _inputSize;
        // num follows the usual SQLite LIMIT rules: 0 returns no rows, and a negative value
        // removes the limit, so every matching row is returned.
        _statement.bindLong(_argIndex, num);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfBrief = _cursor.getColumnIndexOrThrow("brief");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfResType = _cursor.getColumnIndexOrThrow("resType");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
            final int _cursorIndexOfAuthorId = _cursor.getColumnIndexOrThrow("authorId");
            final int _cursorIndexOfAuthorName = _cursor.getColumnIndexOrThrow("authorName");
            final int _cursorIndexOfAuthorTitle = _cursor.getColumnIndexOrThrow("authorTitle");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfOnlineTime = _cursor.getColumnIndexOrThrow("onlineTime");
            final int _cursorIndexOfDeleteFlag = _cursor.getColumnIndexOrThrow("deleteFlag");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfModifyTime = _cursor.getColumnIndexOrThrow("modifyTime");
            final int _cursorIndexOfCreateUser = _cursor.getColumnIndexOrThrow("createUser");
            final int _cursorIndexOfModifyUser = _cursor.getColumnIndexOrThrow("modifyUser");
            final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
            final int _cursorIndexOfDetailImg = _cursor.getColumnIndexOrThrow("detailImg");
            final int _cursorIndexOfGetWay = _cursor.getColumnIndexOrThrow("getWay");
            final int _cursorIndexOfClickNum = _cursor.getColumnIndexOrThrow("clickNum");
            final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
            final int _cursorIndexOfBuyFlag = _cursor.getColumnIndexOrThrow("buyFlag");
            final int _cursorIndexOfCollectFlag = _cursor.getColumnIndexOrThrow("collectFlag");
            final int _cursorIndexOfAccessible = _cursor.getColumnIndexOrThrow("accessible");
            final int _cursorIndexOfSeriesFlag = _cursor.getColumnIndexOrThrow("seriesFlag");
            final int _cursorIndexOfInActivity = _cursor.getColumnIndexOrThrow("inActivity");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCurrentOrid = _cursor.getColumnIndexOrThrow("currentOrid");
            final int _cursorIndexOfSkiposition = _cursor.getColumnIndexOrThrow("skiposition");
            final int _cursorIndexOfPlayUrl = _cursor.getColumnIndexOrThrow("playUrl");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final int _cursorIndexOfDorveTraPlayId = _cursor.getColumnIndexOrThrow("dorveTraPlayId");
            // The capacity comes from the rows left after both the IN filter and the LIMIT, so it
            // never exceeds num when num is non-negative.
            final List<ResourceDetailBean> _result = new ArrayList<ResourceDetailBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ResourceDetailBean _item_1;
                _item_1 = new ResourceDetailBean();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item_1.setTitle(_tmpTitle);
                final String _tmpBrief;
                _tmpBrief = _cursor.getString(_cursorIndexOfBrief);
                _item_1.setBrief(_tmpBrief);
                final String _tmpRemark;
                _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                _item_1.setRemark(_tmpRemark);
                final String _tmpResType;
                _tmpResType = _cursor.getString(_cursorIndexOfResType);
                _item_1.setResType(_tmpResType);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item_1.setType(_tmpType);
                final String _tmpCover;
                _tmpCover = _cursor.getString(_cursorIndexOfCover);
                _item_1.setCover(_tmpCover);
                final String _tmpAuthorId;
                _tmpAuthorId = _cursor.getString(_cursorIndexOfAuthorId);
                _item_1.setAuthorId(_tmpAuthorId);
                final String _tmpAuthorName;
                _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
                _item_1.setAuthorName(_tmpAuthorName);
                final String _tmpAuthorTitle;
                _tmpAuthorTitle = _cursor.getString(_cursorIndexOfAuthorTitle);
                _item_1.setAuthorTitle(_tmpAuthorTitle);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item_1.setStatus(_tmpStatus);
                final String _tmpGroupId;
                _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item_1.setGroupId(_tmpGroupId);
                final long _tmpOnlineTime;
                _tmpOnlineTime = _cursor.getLong(_cursorIndexOfOnlineTime);
                _item_1.setOnlineTime(_tmpOnlineTime);
                final boolean _tmpDeleteFlag;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeleteFlag);
                _tmpDeleteFlag = _tmp != 0;
                _item_1.setDeleteFlag(_tmpDeleteFlag);
                final Long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item_1.setCreateTime(_tmpCreateTime);
                final long _tmpModifyTime;
                _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _item_1.setModifyTime(_tmpModifyTime);
                final String _tmpCreateUser;
                _tmpCreateUser = _cursor.getString(_cursorIndexOfCreateUser);
                _item_1.setCreateUser(_tmpCreateUser);
                final String _tmpModifyUser;
                _tmpModifyUser = _cursor.getString(_cursorIndexOfModifyUser);
                _item_1.setModifyUser(_tmpModifyUser);
                final String _tmpTags;
                _tmpTags = _cursor.getString(_cursorIndexOfTags);
                _item_1.setTags(_tmpTags);
                final String _tmpDetailImg;
                _tmpDetailImg = _cursor.getString(_cursorIndexOfDetailImg);
                _item_1.setDetailImg(_tmpDetailImg);
                final String _tmpGetWay;
                _tmpGetWay = _cursor.getString(_cursorIndexOfGetWay);
                _item_1.setGetWay(_tmpGetWay);
                final int _tmpClickNum;
                _tmpClickNum = _cursor.getInt(_cursorIndexOfClickNum);
                _item_1.setClickNum(_tmpClickNum);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                _item_1.setToken(_tmpToken);
                final boolean _tmpBuyFlag;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBuyFlag);
                _tmpBuyFlag = _tmp_1 != 0;
                _item_1.setBuyFlag(_tmpBuyFlag);
                final boolean _tmpCollectFlag;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCollectFlag);
                _tmpCollectFlag = _tmp_2 != 0;
                _item_1.setCollectFlag(_tmpCollectFlag);
                final boolean _tmpAccessible;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAccessible);
                _tmpAccessible = _tmp_3 != 0;
                _item_1.setAccessible(_tmpAccessible);
                final boolean _tmpSeriesFlag;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSeriesFlag);
                _tmpSeriesFlag = _tmp_4 != 0;
                _item_1.setSeriesFlag(_tmpSeriesFlag);
                final boolean _tmpInActivity;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfInActivity);
                _tmpInActivity = _tmp_5 != 0;
                _item_1.setInActivity(_tmpInActivity);
                final long _tmpDate;
                // Rows come back ordered by this date value, newest first, and the LIMIT keeps the
                // first num of them.
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                _item_1.setDate(_tmpDate);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item_1.setName(_tmpName);
                final String _tmpCurrentOrid;
                _tmpCurrentOrid = _cursor.getString(_cursorIndexOfCurrentOrid);
                _item_1.setCurrentOrid(_tmpCurrentOrid);
                final int _tmpSkiposition;
                _tmpSkiposition = _cursor.getInt(_cursorIndexOfSkiposition);
                _item_1.setSkiposition(_tmpSkiposition);
                final String _tmpPlayUrl;
                _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
                _item_1.setPlayUrl(_tmpPlayUrl);
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _item_1.setVersion(_tmpVersion);
                final String _tmpDorveTraPlayId;
                _tmpDorveTraPlayId = _cursor.getString(_cursorIndexOfDorveTraPlayId);
                _item_1.setDorveTraPlayId(_tmpDorveTraPlayId);
                _result.add(_item_1);
            }
            // At most num beans are returned in date-descending order, or an empty list when
            // nothing matches.
            return _result;
        } finally {
            // The cursor and the pooled query are freed on every path, as in the overload without
            // a limit.
            _cursor.close();
            _statement.release();
        }
    }
}
