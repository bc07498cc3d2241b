/*
 * Room database declaring three entity tables at schema version 1, with one abstract DAO getter
 * per access area; DateConverter lets entities keep Date fields as Long columns.
 */
package com.dorvetra.rxhttp.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.dorvetra.rxhttp.database.dao.BookDao;
import com.dorvetra.rxhttp.database.dao.HistoryDao;
import com.dorvetra.rxhttp.database.dao.UserInfoDao;
import com.dorvetra.rxhttp.database.table.BookLocal;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.user.model.UserInfo;

/**
 * exportSchema=false skips writing the schema file at build time; raising the version without a
 * migration triggers the destructive fallback set in HttpApplication, which wipes these tables.
 */
@Database(entities = {BookLocal.class, UserInfo.class, ResourceDetailBean.class}, version = 1, exportSchema = false)
@TypeConverters({DateConverter.class})
public abstract class XDataBase extends RoomDatabase {
    private static XDataBase INSTANCE;

    // Room generates the implementations of these abstract DAO getters.
    public abstract BookDao bookDao();

    public abstract UserInfoDao userDao();

    public abstract HistoryDao historyDao();


}
