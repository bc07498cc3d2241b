/*
 * Declares Room access to the userinfo table, with lookups by login in two forms: a one-shot read
 * and an observable LiveData read of the same query.
 */
package com.dorvetra.rxhttp.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;
import android.database.sqlite.SQLiteFullException;

import com.dorvetra.rxhttp.user.model.UserInfo;

/***
 * 用户信息的本地存储
 */
@Dao
public interface UserInfoDao {
    /**
     * REPLACE overwrites a stored user with the same key, so saving a user again refreshes that
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserInfo user) throws SQLiteFullException;


    @Delete
    void delete(UserInfo user);

    @Query("SELECT * FROM userinfo WHERE login = :login")
    UserInfo getUser(String login);
    
    @Query("SELECT * FROM userinfo WHERE login = :login")
    LiveData<UserInfo> getUsers(String login);
    
    
    @Update
    void update(UserInfo info);
}
