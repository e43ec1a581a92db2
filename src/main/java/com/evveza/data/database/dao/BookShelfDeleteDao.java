/*
 * Declares Room operations on BookShelfDeleteItem rows: reading every bookId, inserts that replace
 * on conflict, key-based delete and update, and a full listing ordered from the highest bookId
 * down.
 */
package com.evveza.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evveza.data.database.model.BookShelfDeleteItem;

import java.util.List;

@Dao
public interface BookShelfDeleteDao {
    /**
     * Yields an empty array when the table has no rows.
     */
    @Query("SELECT bookId FROM BookShelfDeleteItem")
    Integer[] getBookIds();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BookShelfDeleteItem... items);

    @Delete
    void delete(BookShelfDeleteItem... items);

    @Update
    void update(BookShelfDeleteItem... items);

    @Query("SELECT * FROM BookShelfDeleteItem order by bookId desc")
    List<BookShelfDeleteItem> getAll();
}
