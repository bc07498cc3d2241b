/*
 * Declares Room access to the booklocal table: writes take a whole BookLocal, and reads return
 * LiveData so callers can observe one row chosen by orid, or the whole table, as it changes.
 */
package com.dorvetra.rxhttp.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.dorvetra.rxhttp.database.table.BookLocal;

import java.util.List;

@Dao
public interface BookDao {

    /**
     * REPLACE means a new row that clashes with an existing key overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BookLocal task);

    @Delete
    void delete(BookLocal task);
    
    @Update
    void update(BookLocal task);

    @Query("SELECT * FROM booklocal WHERE orid = :orid")
    LiveData<BookLocal> getTask(String orid);
    
    @Query("SELECT * FROM booklocal")
    LiveData<List<BookLocal>> getAllTasks();

}
