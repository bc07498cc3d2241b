/*
 * Maps UserInfo objects to and from the userinfo table of a Room database. The constructor builds
 * three statement adapters once, each pairing a SQL template with a bind method that copies entity
 * fields into numbered placeholders. insert, delete and update each run one adapter inside its own
 * transaction. Two lookups by login read the same columns into a new UserInfo: getUser queries
 * once on the calling thread, while getUsers wraps the query in a LiveData that reruns whenever
 * the tracker reports a change to userinfo. Both lookups return null when no row matches.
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

import com.dorvetra.rxhttp.user.model.UserInfo;

import java.util.Set;

public class UserInfoDao_Impl implements UserInfoDao {
  /**
   * Shared by every adapter and query; it supplies transactions, the connection and the
   * invalidation tracker that getUsers observes.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserInfo;

  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The nine placeholders follow the column list order, so each bind index below must stay
    // aligned with its column in the INSERT text.
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a uniqueness constraint
        // replaces it, so insert acts as an upsert instead of failing.
        return "INSERT OR REPLACE INTO `userinfo`(`suberId`,`childBirthday`,`login`,`icon`,`vipExpiryTime`,`mdn`,`nickName`,`vipFlag`,`gender`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Nullable String getters go to bindNull so the column stores SQL NULL; primitive fields
        // such as childBirthday are bound directly and are never null.
        if (value.getSuberId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSuberId());
        }
        stmt.bindLong(2, value.getChildBirthday());
        if (value.getLogin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLogin());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        if (value.getVipExpiryTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVipExpiryTime());
        }
        if (value.getMdn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMdn());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNickName());
        }
        // vipFlag and gender are ints widened to long for binding; both lookups read them back
        // with getInt.
        stmt.bindLong(8, value.getVipFlag());
        stmt.bindLong(9, value.getGender());
      }
    };
    this.__deletionAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by login; the other fields of the passed object do not affect
        // which row is removed.
        return "DELETE FROM `userinfo` WHERE `login` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // A null login binds NULL, and since NULL = NULL is not true in SQL, the delete then
        // removes no rows.
        if (value.getLogin() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLogin());
        }
      }
    };
    this.__updateAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort this statement and throw, rather than
        // replacing or skipping rows.
        return "UPDATE OR ABORT `userinfo` SET `suberId` = ?,`childBirthday` = ?,`login` = ?,`icon` = ?,`vipExpiryTime` = ?,`mdn` = ?,`nickName` = ?,`vipFlag` = ?,`gender` = ? WHERE `login` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        if (value.getSuberId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSuberId());
        }
        stmt.bindLong(2, value.getChildBirthday());
        if (value.getLogin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLogin());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        if (value.getVipExpiryTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getVipExpiryTime());
        }
        if (value.getMdn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMdn());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNickName());
        }
        stmt.bindLong(8, value.getVipFlag());
        stmt.bindLong(9, value.getGender());
        // Login is bound twice, at 3 as the new value and at 10 in the WHERE clause, both from the
        // same getter. For an object with login "a", the row whose login is "a" is rewritten with
        // login "a", so this update cannot change a row's login.
        if (value.getLogin() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLogin());
        }
      }
    };
  }

  @Override
  public void insert(UserInfo user) {
    // Begin, mark successful, then end in finally: if the adapter throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserInfo.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(UserInfo user) {
    __db.beginTransaction();
    try {
      // handle binds the object and runs the DELETE; its affected-row count is not passed on to
      // the caller.
      __deletionAdapterOfUserInfo.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(UserInfo users) {
    __db.beginTransaction();
    try {
      // When no stored row has this login, zero rows change and no error is raised here.
      __updateAdapterOfUserInfo.handle(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<UserInfo> getUsers(String login) {
    final String _sql = "SELECT * FROM userinfo WHERE login = ?";
    // Acquired once per getUsers call and reused by every recompute, so the bound login stays
    // fixed for the life of the returned LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (login == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, login);
    }
    return new ComputableLiveData<UserInfo>() {
      // Kept in a field because the tracker holds only a weak reference, so this field keeps the
      // observer alive as long as the LiveData wrapper.
      private InvalidationTracker.Observer _observer;

      @Override
      protected UserInfo compute() {
        // The null check registers the observer on the first compute only, so later recomputes add
        // no duplicate observers.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("userinfo") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write reported for userinfo marks the value stale, so compute runs again and
              // the LiveData emits the freshly read row or null.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // A new cursor is opened each time and closed in finally, but the statement is not
        // released here because later recomputes reuse it.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indices are resolved by column name, so the order in which SELECT * returns columns
          // does not matter; a missing column makes getColumnIndexOrThrow throw.
          final int _cursorIndexOfSuberId = _cursor.getColumnIndexOrThrow("suberId");
          final int _cursorIndexOfChildBirthday = _cursor.getColumnIndexOrThrow("childBirthday");
          final int _cursorIndexOfLogin = _cursor.getColumnIndexOrThrow("login");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfVipExpiryTime = _cursor.getColumnIndexOrThrow("vipExpiryTime");
          final int _cursorIndexOfMdn = _cursor.getColumnIndexOrThrow("mdn");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
          final int _cursorIndexOfVipFlag = _cursor.getColumnIndexOrThrow("vipFlag");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final UserInfo _result;
          // Only the first row is read; if several rows share the login, the rest are ignored. An
          // empty result, including a null login since login = NULL matches nothing, yields null.
          if(_cursor.moveToFirst()) {
            _result = new UserInfo();
            final String _tmpSuberId;
            _tmpSuberId = _cursor.getString(_cursorIndexOfSuberId);
            _result.setSuberId(_tmpSuberId);
            final long _tmpChildBirthday;
            _tmpChildBirthday = _cursor.getLong(_cursorIndexOfChildBirthday);
            _result.setChildBirthday(_tmpChildBirthday);
            final String _tmpLogin;
            _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            _result.setLogin(_tmpLogin);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _result.setIcon(_tmpIcon);
            final String _tmpVipExpiryTime;
            _tmpVipExpiryTime = _cursor.getString(_cursorIndexOfVipExpiryTime);
            _result.setVipExpiryTime(_tmpVipExpiryTime);
            final String _tmpMdn;
            _tmpMdn = _cursor.getString(_cursorIndexOfMdn);
            _result.setMdn(_tmpMdn);
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _result.setNickName(_tmpNickName);
            final int _tmpVipFlag;
            _tmpVipFlag = _cursor.getInt(_cursorIndexOfVipFlag);
            _result.setVipFlag(_tmpVipFlag);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            _result.setGender(_tmpGender);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back only when the LiveData wrapper is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public UserInfo getUser(String login) {
    final String _sql = "SELECT * FROM userinfo WHERE login = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (login == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, login);
    }
    // Runs on the calling thread with a statement used only for this call.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSuberId = _cursor.getColumnIndexOrThrow("suberId");
      final int _cursorIndexOfChildBirthday = _cursor.getColumnIndexOrThrow("childBirthday");
      final int _cursorIndexOfLogin = _cursor.getColumnIndexOrThrow("login");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfVipExpiryTime = _cursor.getColumnIndexOrThrow("vipExpiryTime");
      final int _cursorIndexOfMdn = _cursor.getColumnIndexOrThrow("mdn");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
      final int _cursorIndexOfVipFlag = _cursor.getColumnIndexOrThrow("vipFlag");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final UserInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new UserInfo();
        final String _tmpSuberId;
        _tmpSuberId = _cursor.getString(_cursorIndexOfSuberId);
        _result.setSuberId(_tmpSuberId);
        final long _tmpChildBirthday;
        _tmpChildBirthday = _cursor.getLong(_cursorIndexOfChildBirthday);
        _result.setChildBirthday(_tmpChildBirthday);
        final String _tmpLogin;
        _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
        _result.setLogin(_tmpLogin);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _result.setIcon(_tmpIcon);
        final String _tmpVipExpiryTime;
        _tmpVipExpiryTime = _cursor.getString(_cursorIndexOfVipExpiryTime);
        _result.setVipExpiryTime(_tmpVipExpiryTime);
        final String _tmpMdn;
        _tmpMdn = _cursor.getString(_cursorIndexOfMdn);
        _result.setMdn(_tmpMdn);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _result.setNickName(_tmpNickName);
        final int _tmpVipFlag;
        _tmpVipFlag = _cursor.getInt(_cursorIndexOfVipFlag);
        _result.setVipFlag(_tmpVipFlag);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _result.setGender(_tmpGender);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor first, then statement, both in finally, so the pooled statement is returned even
      // when reading a column throws.
      _statement.release();
    }
  }
}
