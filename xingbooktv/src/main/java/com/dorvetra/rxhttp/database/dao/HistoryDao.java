/*
 * Declares Room access to history rows of ResourceDetailBean. Reads filter by resType or cap the
 * row count, and most sort by date with the newest first. Methods that return a plain List or bean
 * run synchronously on the caller's thread, while LiveData methods deliver results to observers
 * and deliver them again when history changes.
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

import com.dorvetra.rxhttp.database.table.ResourceDetailBean;

import java.util.List;

/**
 * 历史记录数据库api
 */
@Dao
public interface HistoryDao {

    @Query("SELECT * FROM history WHERE resType IN (:resType) ORDER BY date DESC")
    List<ResourceDetailBean> getHistoryByResType(List<String> resType);

    /**
     * LIMIT 0,:num skips no rows and returns at most num. For example, num 5 with 12 matches gives
     * the 5 latest by date.
     */
    @Query("SELECT * FROM history WHERE resType IN (:resType) ORDER BY date DESC LIMIT 0,:num")
    List<ResourceDetailBean> getHistoryByResType(List<String> resType,int num);

    /**
     * REPLACE overwrites a stored row with the same key, and the throws clause shows callers that
     * a full database can fail the write.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ResourceDetailBean collection) throws SQLiteFullException;

    @Update
    void update(ResourceDetailBean collection);

    @Delete
    void delete(ResourceDetailBean collection);
    
    @Query("SELECT * FROM history ORDER BY date DESC")
    LiveData<List<ResourceDetailBean>> getAll();
    
    //小于最后一项，且只保留前30条 小于31条的都保留
    @Query("DELETE FROM history where (SELECT count(date) FROM history )> 30 AND  date IN (SELECT date FROM history ORDER by date DESC LIMIT  (SELECT count(date) FROM history) OFFSET 30 )")
    void deleteOver();
    
    @Query("DELETE FROM history")
    void deleteAll();
    
    /**
     * Same newest-first cap as getHistorys, but observable, so it emits again after each change to
     * history.
     */
    @Query("SELECT * FROM history ORDER BY date DESC LIMIT 0,:num")
    LiveData<List<ResourceDetailBean>> getHistory(int num);
    
    @Query("SELECT * FROM history ORDER BY date DESC LIMIT 0,:num")
    List<ResourceDetailBean> getHistorys(int num);
    
    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM history WHERE id = :id")
    ResourceDetailBean getHistoryByid(String id);

}
