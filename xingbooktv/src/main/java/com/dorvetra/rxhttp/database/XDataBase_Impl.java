/*
 * Implements the abstract XDataBase as a Room-backed SQLite database with three tables, booklocal,
 * userinfo and history, at schema version 1. createOpenHelper builds a RoomOpenHelper delegate
 * that creates, drops and checks those tables, then hands it to the configured open-helper
 * factory. When the database opens, the delegate stores the connection and starts the invalidation
 * tracker, which watches the same three tables. Each DAO accessor lazily builds one shared
 * instance using a volatile field and double-checked locking on this object. clearAllTables
 * empties all three tables in one transaction, then checkpoints and vacuums the file.
 */
package com.dorvetra.rxhttp.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.dorvetra.rxhttp.database.dao.BookDao;
import com.dorvetra.rxhttp.database.dao.BookDao_Impl;
import com.dorvetra.rxhttp.database.dao.HistoryDao;
import com.dorvetra.rxhttp.database.dao.HistoryDao_Impl;
import com.dorvetra.rxhttp.database.dao.UserInfoDao;
import com.dorvetra.rxhttp.database.dao.UserInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class XDataBase_Impl extends XDataBase {
  // Volatile so that a thread which sees a non-null reference in an accessor's unlocked first
  // check also sees a fully constructed DAO.
  private volatile BookDao _bookDao;

  private volatile UserInfoDao _userInfoDao;

  private volatile HistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version. The first hash string at the end equals
    // the one createAllTables writes into room_master_table, so a file created here passes
    // RoomOpenHelper's identity check on later opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes a rerun harmless on a file that already has the table. The key is
        // orid rather than id, so two rows with the same orid collide even when their id values
        // differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `booklocal` (`id` INTEGER NOT NULL, `url` TEXT, `orid` TEXT NOT NULL, `name` TEXT, `picture` TEXT, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`orid`))");
        // login is both NOT NULL and the only key column, so each stored user row needs a distinct
        // non-null login.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userinfo` (`suberId` TEXT, `childBirthday` INTEGER NOT NULL, `login` TEXT NOT NULL, `icon` TEXT, `vipExpiryTime` TEXT, `mdn` TEXT, `nickName` TEXT, `vipFlag` INTEGER NOT NULL, `gender` INTEGER NOT NULL, PRIMARY KEY(`login`))");
        // Any column added to the history entity must be added both here and in
        // validateMigration's history map; otherwise the open throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`id` TEXT NOT NULL, `title` TEXT, `brief` TEXT, `remark` TEXT, `resType` TEXT, `type` TEXT, `cover` TEXT, `authorId` TEXT, `authorName` TEXT, `authorTitle` TEXT, `status` TEXT, `groupId` TEXT, `onlineTime` INTEGER NOT NULL, `deleteFlag` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `modifyTime` INTEGER NOT NULL, `createUser` TEXT, `modifyUser` TEXT, `tags` TEXT, `detailImg` TEXT, `getWay` TEXT, `clickNum` INTEGER NOT NULL, `token` TEXT, `buyFlag` INTEGER NOT NULL, `collectFlag` INTEGER NOT NULL, `accessible` INTEGER NOT NULL, `seriesFlag` INTEGER NOT NULL, `inActivity` INTEGER NOT NULL, `date` INTEGER NOT NULL, `name` TEXT, `currentOrid` TEXT, `skiposition` INTEGER NOT NULL, `playUrl` TEXT, `version` INTEGER NOT NULL, `dorveTraPlayId` TEXT, PRIMARY KEY(`id`))");
        // The master table is created outside the entity list because it is not an entity table;
        // it only holds the schema hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 overwrites the single row, so repeated creation
        // never leaves two hashes.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2b76d3da779f7dbe567019cbf2c5043d\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table survives and is rewritten by
        // createAllTables afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `booklocal`");
        _db.execSQL("DROP TABLE IF EXISTS `userinfo`");
        _db.execSQL("DROP TABLE IF EXISTS `history`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when the builder registered no callbacks. Otherwise each callback
        // runs in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored on the base class before tracker setup and before user
        // callbacks run, so code reached from those callbacks finds it already set.
        mDatabase = _db;
        // Prepares change tracking on this connection for the table names given in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gets a name, a type affinity, a not-null flag and a position in the primary
        // key, where 0 means not part of the key. For example, orid has 1 because it is the first
        // and only key column. The map capacity 7 equals the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsBooklocal = new HashMap<String, TableInfo.Column>(7);
        _columnsBooklocal.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsBooklocal.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsBooklocal.put("orid", new TableInfo.Column("orid", "TEXT", true, 1));
        _columnsBooklocal.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsBooklocal.put("picture", new TableInfo.Column("picture", "TEXT", false, 0));
        _columnsBooklocal.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsBooklocal.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        // Both sets are empty, so the existing table must have no foreign keys and no indices. An
        // index added to it by hand would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBooklocal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBooklocal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBooklocal = new TableInfo("booklocal", _columnsBooklocal, _foreignKeysBooklocal, _indicesBooklocal);
        // Reads the actual shape of the table from the open file, so the check reflects what a
        // migration really left behind.
        final TableInfo _existingBooklocal = TableInfo.read(_db, "booklocal");
        // On the first table that differs, an IllegalStateException stops the open and prints both
        // the expected and the found shape. The later tables are not checked.
        if (! _infoBooklocal.equals(_existingBooklocal)) {
          throw new IllegalStateException("Migration didn't properly handle booklocal(com.dorvetra.rxhttp.database.table.BookLocal).\n"
                  + " Expected:\n" + _infoBooklocal + "\n"
                  + " Found:\n" + _existingBooklocal);
        }
        // Nine columns, with login as the sole key column at position 1.
        final HashMap<String, TableInfo.Column> _columnsUserinfo = new HashMap<String, TableInfo.Column>(9);
        _columnsUserinfo.put("suberId", new TableInfo.Column("suberId", "TEXT", false, 0));
        _columnsUserinfo.put("childBirthday", new TableInfo.Column("childBirthday", "INTEGER", true, 0));
        _columnsUserinfo.put("login", new TableInfo.Column("login", "TEXT", true, 1));
        _columnsUserinfo.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsUserinfo.put("vipExpiryTime", new TableInfo.Column("vipExpiryTime", "TEXT", false, 0));
        _columnsUserinfo.put("mdn", new TableInfo.Column("mdn", "TEXT", false, 0));
        _columnsUserinfo.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0));
        _columnsUserinfo.put("vipFlag", new TableInfo.Column("vipFlag", "INTEGER", true, 0));
        _columnsUserinfo.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserinfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserinfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserinfo = new TableInfo("userinfo", _columnsUserinfo, _foreignKeysUserinfo, _indicesUserinfo);
        final TableInfo _existingUserinfo = TableInfo.read(_db, "userinfo");
        if (! _infoUserinfo.equals(_existingUserinfo)) {
          throw new IllegalStateException("Migration didn't properly handle userinfo(com.dorvetra.rxhttp.user.model.UserInfo).\n"
                  + " Expected:\n" + _infoUserinfo + "\n"
                  + " Found:\n" + _existingUserinfo);
        }
        // Capacity 35 equals the 35 columns put below, and id at key position 1 is the only key
        // column.
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(35);
        _columnsHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsHistory.put("brief", new TableInfo.Column("brief", "TEXT", false, 0));
        _columnsHistory.put("remark", new TableInfo.Column("remark", "TEXT", false, 0));
        _columnsHistory.put("resType", new TableInfo.Column("resType", "TEXT", false, 0));
        _columnsHistory.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsHistory.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        _columnsHistory.put("authorId", new TableInfo.Column("authorId", "TEXT", false, 0));
        _columnsHistory.put("authorName", new TableInfo.Column("authorName", "TEXT", false, 0));
        _columnsHistory.put("authorTitle", new TableInfo.Column("authorTitle", "TEXT", false, 0));
        _columnsHistory.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsHistory.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0));
        _columnsHistory.put("onlineTime", new TableInfo.Column("onlineTime", "INTEGER", true, 0));
        _columnsHistory.put("deleteFlag", new TableInfo.Column("deleteFlag", "INTEGER", true, 0));
        _columnsHistory.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsHistory.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0));
        _columnsHistory.put("createUser", new TableInfo.Column("createUser", "TEXT", false, 0));
        _columnsHistory.put("modifyUser", new TableInfo.Column("modifyUser", "TEXT", false, 0));
        _columnsHistory.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsHistory.put("detailImg", new TableInfo.Column("detailImg", "TEXT", false, 0));
        _columnsHistory.put("getWay", new TableInfo.Column("getWay", "TEXT", false, 0));
        _columnsHistory.put("clickNum", new TableInfo.Column("clickNum", "INTEGER", true, 0));
        _columnsHistory.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsHistory.put("buyFlag", new TableInfo.Column("buyFlag", "INTEGER", true, 0));
        _columnsHistory.put("collectFlag", new TableInfo.Column("collectFlag", "INTEGER", true, 0));
        _columnsHistory.put("accessible", new TableInfo.Column("accessible", "INTEGER", true, 0));
        _columnsHistory.put("seriesFlag", new TableInfo.Column("seriesFlag", "INTEGER", true, 0));
        _columnsHistory.put("inActivity", new TableInfo.Column("inActivity", "INTEGER", true, 0));
        _columnsHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsHistory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsHistory.put("currentOrid", new TableInfo.Column("currentOrid", "TEXT", false, 0));
        _columnsHistory.put("skiposition", new TableInfo.Column("skiposition", "INTEGER", true, 0));
        _columnsHistory.put("playUrl", new TableInfo.Column("playUrl", "TEXT", false, 0));
        _columnsHistory.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsHistory.put("dorveTraPlayId", new TableInfo.Column("dorveTraPlayId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "history");
        // Passing this last check means all three tables matched, so the open continues.
        if (! _infoHistory.equals(_existingHistory)) {
          throw new IllegalStateException("Migration didn't properly handle history(com.dorvetra.rxhttp.database.table.ResourceDetailBean).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
      }
    }, "2b76d3da779f7dbe567019cbf2c5043d", "3e4d3b0b43ab567502c46f91a9578327");
    // The file name comes from configuration.name. The callback routes create, open and upgrade
    // events through the RoomOpenHelper built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied through the configuration decides which SQLite implementation actually
    // backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables, because the tracker reports changes only for the
    // tables it is given.
    return new InvalidationTracker(this, "booklocal", "userinfo", "history");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread unless main-thread queries were allowed when the database
    // was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together. If any of them throws, setTransactionSuccessful is
      // never reached and endTransaction rolls them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `booklocal`");
      _db.execSQL("DELETE FROM `userinfo`");
      _db.execSQL("DELETE FROM `history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in the finally block even after a failed delete. The full checkpoint copies the
      // write-ahead log back into the main file before VACUUM runs, and the cursor is closed at
      // once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an enclosing transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BookDao bookDao() {
    // The fast path reads the volatile field without locking once the DAO exists. The second null
    // check inside the lock stops two racing threads from each building an instance.
    if (_bookDao != null) {
      return _bookDao;
    } else {
      // All three accessors lock on this database object, so first-time construction of different
      // DAOs is also serialized.
      synchronized(this) {
        if(_bookDao == null) {
          _bookDao = new BookDao_Impl(this);
        }
        return _bookDao;
      }
    }
  }

  @Override
  public UserInfoDao userDao() {
    // Same double-checked pattern as bookDao; the DAO is built around this database object.
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDao_Impl(this);
        }
        return _userInfoDao;
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    // Same double-checked pattern; the one HistoryDao_Impl is shared by every caller for the life
    // of this database object.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }
}
