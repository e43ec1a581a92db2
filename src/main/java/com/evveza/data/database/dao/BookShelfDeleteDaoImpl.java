package com.evveza.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evveza.data.database.model.BookShelfDeleteItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for BookShelfDeleteItem, in the shape room-compiler generates. Every
 * write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookShelfDeleteDaoImpl implements BookShelfDeleteDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<BookShelfDeleteItem> __insertionAdapterOfBookShelfDeleteItem;

    private final EntityDeletionOrUpdateAdapter<BookShelfDeleteItem> __deletionAdapterOfBookShelfDeleteItem;

    private final EntityDeletionOrUpdateAdapter<BookShelfDeleteItem> __updateAdapterOfBookShelfDeleteItem;

    public BookShelfDeleteDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookShelfDeleteItem = new EntityInsertionAdapter<BookShelfDeleteItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `BookShelfDeleteItem` (`bookId`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookShelfDeleteItem value) {
                stmt.bindLong(1, value.bookId);
            }
        };
        this.__deletionAdapterOfBookShelfDeleteItem = new EntityDeletionOrUpdateAdapter<BookShelfDeleteItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `BookShelfDeleteItem` WHERE `bookId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookShelfDeleteItem value) {
                stmt.bindLong(1, value.bookId);
            }
        };
        this.__updateAdapterOfBookShelfDeleteItem = new EntityDeletionOrUpdateAdapter<BookShelfDeleteItem>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `BookShelfDeleteItem` SET `bookId` = ? WHERE `bookId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookShelfDeleteItem value) {
                stmt.bindLong(1, value.bookId);
                stmt.bindLong(2, value.bookId);
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final BookShelfDeleteItem... items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBookShelfDeleteItem.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final BookShelfDeleteItem... items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfBookShelfDeleteItem.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final BookShelfDeleteItem... items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfBookShelfDeleteItem.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Integer[] getBookIds() {
        final String _sql = "SELECT bookId FROM BookShelfDeleteItem";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Integer[] _result = new Integer[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                final Integer _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result[_index] = _item;
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<BookShelfDeleteItem> getAll() {
        final String _sql = "SELECT * FROM BookShelfDeleteItem order by bookId desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final List<BookShelfDeleteItem> _result = new ArrayList<BookShelfDeleteItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BookShelfDeleteItem _item = new BookShelfDeleteItem();
                _item.bookId = _cursor.getInt(_cursorIndexOfBookId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
