package com.evveza.data.database.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A shelf row keyed by book id, as queried by BookShelfDao.
 */
@Entity
public class BookShelfItem {
    @PrimaryKey
    public int bookId;
}
