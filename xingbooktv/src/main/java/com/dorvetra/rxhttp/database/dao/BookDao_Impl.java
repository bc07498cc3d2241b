/*
 * Implements BookDao on a RoomDatabase. The constructor builds three statement adapters once. Each
 * pairs fixed SQL with a bind method that copies BookLocal fields into numbered placeholders, and
 * each write method runs its adapter inside its own transaction. Reads bind their argument into an
 * acquired query and wrap it in ComputableLiveData. Its compute() registers a weak observer on
 * booklocal, so any later write to that table makes the LiveData run the query again. Result
 * columns are looked up by name and copied into new BookLocal objects.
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
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.dorvetra.rxhttp.database.table.BookLocal;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class BookDao_Impl implements BookDao {
  /**
   * Shared by every adapter and method here: writes run transactions on it, and reads query it and
   * register with its invalidation tracker.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBookLocal;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBookLocal;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBookLocal;

  public BookDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder order must match the bind indices below: 1 id, 2 url, 3 orid, 4 name, 5 picture,
    // 6 type, 7 state. INSERT OR REPLACE carries out the REPLACE strategy declared on BookDao.
    this.__insertionAdapterOfBookLocal = new EntityInsertionAdapter<BookLocal>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `booklocal`(`id`,`url`,`orid`,`name`,`picture`,`type`,`state`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookLocal value) {
        // The four strings may be null, so each gets bindNull when missing, while id, type and
        // state are bound as longs with no check. For example, a BookLocal with url null and name
        // "A" binds NULL at 2 and "A" at 4.
        stmt.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getOrid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrid());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getPicture() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPicture());
        }
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getState());
      }
    };
    // Matches rows only by orid, so the other fields of the passed object play no part. A null
    // orid binds NULL, and since NULL = NULL is not true in SQL, nothing is deleted.
    this.__deletionAdapterOfBookLocal = new EntityDeletionOrUpdateAdapter<BookLocal>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `booklocal` WHERE `orid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookLocal value) {
        if (value.getOrid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrid());
        }
      }
    };
    // UPDATE OR ABORT rewrites all seven columns of the row whose orid equals the object's orid.
    // If a constraint clashes, the statement aborts instead of replacing anything.
    this.__updateAdapterOfBookLocal = new EntityDeletionOrUpdateAdapter<BookLocal>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `booklocal` SET `id` = ?,`url` = ?,`orid` = ?,`name` = ?,`picture` = ?,`type` = ?,`state` = ? WHERE `orid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookLocal value) {
        stmt.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getOrid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrid());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getPicture() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPicture());
        }
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getState());
        // Index 8 feeds the WHERE clause from the same getter as index 3, so the SET writes back
        // the very orid it matched on and cannot move a row to a new orid.
        if (value.getOrid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOrid());
        }
      }
    };
  }

  /**
   * The transaction commits only if the adapter call returns normally. If it throws,
   * setTransactionSuccessful is skipped and endTransaction in finally rolls the write back.
   */
  @Override
  public void insert(BookLocal task) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookLocal.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(BookLocal task) {
    __db.beginTransaction();
    try {
      // The row count that handle returns is discarded, so deleting an orid that is not stored
      // passes silently.
      __deletionAdapterOfBookLocal.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(BookLocal task) {
    __db.beginTransaction();
    try {
      // As with delete, the count is dropped, and an orid with no matching row changes nothing
      // without any signal.
      __updateAdapterOfBookLocal.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<BookLocal> getTask(String orid) {
    final String _sql = "SELECT * FROM booklocal WHERE orid = ?";
    // Acquired with one argument slot and kept by the LiveData for its whole life, because compute
    // may run it many times. It is released in finalize, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null orid the clause orid = NULL matches no row, so the LiveData emits null.
    if (orid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orid);
    }
    return new ComputableLiveData<BookLocal>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected BookLocal compute() {
        // The observer is created on the first compute and kept in this field. addWeakObserver
        // holds it only weakly, so this field is what keeps it alive while the LiveData exists.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("booklocal") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to booklocal marks the value stale, which leads to a fresh compute.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The cursor is closed in finally even if a column lookup below throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
          // schema mismatch fails here instead of leaving fields at defaults.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfOrid = _cursor.getColumnIndexOrThrow("orid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          final BookLocal _result;
          // Only the first row is read, and an empty result gives null. For example, orid "b1"
          // with no stored row emits null to observers.
          if(_cursor.moveToFirst()) {
            _result = new BookLocal();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _result.setUrl(_tmpUrl);
            final String _tmpOrid;
            _tmpOrid = _cursor.getString(_cursorIndexOfOrid);
            _result.setOrid(_tmpOrid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpPicture;
            _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
            _result.setPicture(_tmpPicture);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.setType(_tmpType);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _result.setState(_tmpState);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the query for reuse once this object is garbage-collected. Java makes no promise
      // about when finalize runs.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<BookLocal>> getAllTasks() {
    final String _sql = "SELECT * FROM booklocal";
    // Zero argument slots, because the table-wide query binds nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<BookLocal>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<BookLocal> compute() {
        // Same lazy weak-observer registration as getTask, so any booklocal write runs this
        // full-table query again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("booklocal") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfOrid = _cursor.getColumnIndexOrThrow("orid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
          // Every row is mapped. An empty table yields an empty list.
          final List<BookLocal> _result = new ArrayList<BookLocal>(_cursor.getCount());
          // The cursor starts before the first row, so this loop visits each row once. With 3 rows
          // it adds 3 objects in the order SQLite returns them, which is unspecified because the
          // query has no ORDER BY.
          while(_cursor.moveToNext()) {
            final BookLocal _item;
            _item = new BookLocal();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final String _tmpOrid;
            _tmpOrid = _cursor.getString(_cursorIndexOfOrid);
            _item.setOrid(_tmpOrid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPicture;
            _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
            _item.setPicture(_tmpPicture);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same late release of the query as in getTask.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
