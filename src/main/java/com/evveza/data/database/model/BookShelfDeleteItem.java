package com.evveza.data.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A book the user removed from the shelf; recommended books with these ids are not added again.
 */
@Entity
public class BookShelfDeleteItem {
    @PrimaryKey
    public int bookId;

    public BookShelfDeleteItem() {
    }

    public BookShelfDeleteItem(int bookId) {
        this.bookId = bookId;
    }
}
