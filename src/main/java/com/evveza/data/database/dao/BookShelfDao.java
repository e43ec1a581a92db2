/*
 * Room data access for BookShelfItem rows, looked up or deleted by bookId, with getAll returning
 * rows in no declared order.
 */
package com.evveza.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.evveza.data.database.model.BookShelfItem;

import java.util.List;

@Dao
public interface BookShelfDao {

    @Query("SELECT * FROM BookShelfItem")
    List<BookShelfItem> getAll();

    @Query("SELECT * FROM BookShelfItem WHERE bookId = :id")
    BookShelfItem getByBookId(int id);

    @Query("DELETE FROM BookShelfItem WHERE bookId=:id")
    void deleteByBookId(int id);

    /**
     * REPLACE turns a duplicate insert into an overwrite, so adding a book again refreshes its
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BookShelfItem... shelfItems);

    @Update
    void update(BookShelfItem... shelfItems);

    @Delete
    void delete(BookShelfItem... shelfItems);
}
