/*
 * Room data access for the BookReadHistoryItem table. List queries return rows with the newest
 * lastReadTime first, lookups and deletes match on bookId, and writes insert with replace, update,
 * delete or set pushState.
 */
package com.evveza.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface BookReadHistoryDao {
    @Query("SELECT * FROM BookReadHistoryItem order by lastReadTime desc")
    List<BookReadHistoryItem> getAll();

    @Query("SELECT * FROM BookReadHistoryItem order by lastReadTime desc limit :size")
    List<BookReadHistoryItem> getRecent(int size);

    @Query("SELECT * FROM BookReadHistoryItem WHERE bookId = :id")
    BookReadHistoryItem getByBookId(int id);

    /**
     * Picks the most recently read row whose readCount exceeds chapter. With chapter 5, a row with
     * readCount 6 qualifies and one with readCount 5 does not.
     */
    @Query("SELECT * FROM BookReadHistoryItem where readCount > :chapter order by lastReadTime desc limit 1")
    BookReadHistoryItem getLastReadAfterChapter(int chapter);

    @Query("DELETE FROM BookReadHistoryItem WHERE bookId=:id")
    void deleteByBookId(int id);

    /**
     * With REPLACE, inserting an existing key overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BookReadHistoryItem... readHistoryItems);

    @Update
    void update(BookReadHistoryItem... readHistoryItems);

    @Delete
    void delete(BookReadHistoryItem... readHistoryItems);

    @Query("UPDATE BookReadHistoryItem SET pushState=:value WHERE bookId =:bookId")
    void updatePushState(int value, int bookId);

    /**
     * Room expands the list into the IN clause, binding one parameter per id.
     */
    @Query("DELETE FROM BookReadHistoryItem WHERE bookId in (:ids)")
    void deleteByBookIds(ArrayList<Integer> ids);
}
