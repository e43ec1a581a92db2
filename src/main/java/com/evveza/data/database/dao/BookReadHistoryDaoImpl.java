/*
 * Stores and reads BookReadHistoryItem rows through Room. Each write method opens a transaction on
 * the shared RoomDatabase, runs one statement or adapter, marks success and ends the transaction,
 * so a failure rolls back every row touched by that call. Each read binds its arguments into a
 * pooled RoomSQLiteQuery, walks the cursor and copies every column into a new BookReadHistoryItem,
 * turning SQL NULL into null for the string fields. The constructor builds the insert, delete and
 * update adapters and two reusable statements once, and later calls only borrow them. Each
 * overridden DAO method first checks that no suspending transaction is open on the calling thread.
 */
package com.evveza.data.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class keeps no per-call state; its only fields are the database and the statement helpers
 * that are built once in the constructor and shared by every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BookReadHistoryDaoImpl implements BookReadHistoryDao {
    // Every statement, cursor and transaction in this class runs against this database. It is set
    // only in the constructor.
    private final RoomDatabase __db;

    // Writes whole items with INSERT OR REPLACE and is used only by insert.
    private final EntityInsertionAdapter<BookReadHistoryItem> __insertionAdapterOfBookReadHistoryItem;

    // Matches rows by the item's bookId alone, so the other fields of the items passed in are
    // never read.
    private final EntityDeletionOrUpdateAdapter<BookReadHistoryItem> __deletionAdapterOfBookReadHistoryItem;

    // Rewrites all 13 columns of the row whose bookId equals the item's bookId.
    private final EntityDeletionOrUpdateAdapter<BookReadHistoryItem> __updateAdapterOfBookReadHistoryItem;

    // One compiled DELETE that successive calls reuse. acquire hands it out and release gives it
    // back, so every acquire must be paired with a release, even when execution throws.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByBookId;

    // Reused the same way as the delete statement above, but it changes only the pushState column.
    private final SharedSQLiteStatement __preparedStmtOfUpdatePushState;

    // Only builds the adapters and shared statements; none of them is executed here.
    public BookReadHistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookReadHistoryItem = new EntityInsertionAdapter<BookReadHistoryItem>(__db) {
            @Override
            public String createQuery() {
                // With REPLACE, SQLite deletes any existing row that clashes on a unique
                // constraint, such as the key, and then inserts the new row. Inserting again for a
                // stored key therefore overwrites that row instead of failing.
                return "INSERT OR REPLACE INTO `BookReadHistoryItem` (`bookId`,`bookName`,`bookCover`,`chapterCount`,`chapterIndex`,`displayOffset`,`lastReadTime`,`source`,`author`,`copyrightName`,`tips`,`readCount`,`pushState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookReadHistoryItem value) {
                // Placeholder positions follow the column list in the INSERT: 1 is bookId, 2 is
                // bookName, 3 is bookCover, and so on up to 13 for pushState. Reordering one side
                // without the other writes values into the wrong columns.
                stmt.bindLong(1, value.bookId);
                // A null string is bound as SQL NULL because bindString rejects null. The numeric
                // fields are primitives, so they are always bound as numbers.
                if (value.bookName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.bookName);
                }
                if (value.bookCover == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.bookCover);
                }
                // chapterCount, chapterIndex and displayOffset go into positions 4 to 6, between
                // the cover and lastReadTime, matching the column order.
                stmt.bindLong(4, value.chapterCount);
                stmt.bindLong(5, value.chapterIndex);
                stmt.bindLong(6, value.displayOffset);
                if (value.lastReadTime == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.lastReadTime);
                }
                if (value.source == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.source);
                }
                if (value.author == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.author);
                }
                if (value.copyrightName == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.copyrightName);
                }
                if (value.tips == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.tips);
                }
                stmt.bindLong(12, value.readCount);
                stmt.bindLong(13, value.pushState);
            }
        };
        this.__deletionAdapterOfBookReadHistoryItem = new EntityDeletionOrUpdateAdapter<BookReadHistoryItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `BookReadHistoryItem` WHERE `bookId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookReadHistoryItem value) {
                // Only the key is bound, so an item needs nothing but its bookId set in order to
                // be deleted.
                stmt.bindLong(1, value.bookId);
            }
        };
        this.__updateAdapterOfBookReadHistoryItem = new EntityDeletionOrUpdateAdapter<BookReadHistoryItem>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation stop this statement with an error. update
                // then skips setTransactionSuccessful, so every item in that call is rolled back.
                return "UPDATE OR ABORT `BookReadHistoryItem` SET `bookId` = ?,`bookName` = ?,`bookCover` = ?,`chapterCount` = ?,`chapterIndex` = ?,`displayOffset` = ?,`lastReadTime` = ?,`source` = ?,`author` = ?,`copyrightName` = ?,`tips` = ?,`readCount` = ?,`pushState` = ? WHERE `bookId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookReadHistoryItem value) {
                stmt.bindLong(1, value.bookId);
                if (value.bookName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.bookName);
                }
                if (value.bookCover == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.bookCover);
                }
                stmt.bindLong(4, value.chapterCount);
                stmt.bindLong(5, value.chapterIndex);
                stmt.bindLong(6, value.displayOffset);
                if (value.lastReadTime == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.lastReadTime);
                }
                if (value.source == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.source);
                }
                if (value.author == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.author);
                }
                if (value.copyrightName == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.copyrightName);
                }
                if (value.tips == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.tips);
                }
                stmt.bindLong(12, value.readCount);
                stmt.bindLong(13, value.pushState);
                // Position 14 fills the WHERE bookId. Position 1 sets bookId to that same value,
                // so the key never changes, and an item with no stored row updates nothing.
                stmt.bindLong(14, value.bookId);
            }
        };
        this.__preparedStmtOfDeleteByBookId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Takes the id directly, so deleteByBookId needs no item object.
                return "DELETE FROM BookReadHistoryItem WHERE bookId=?";
            }
        };
        this.__preparedStmtOfUpdatePushState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first parameter is pushState and the second is bookId, the order of
                // updatePushState's arguments.
                return "UPDATE BookReadHistoryItem SET pushState=? WHERE bookId =?";
            }
        };
    }

    // Returns an immutable empty list; any attempt to add to it throws
    // UnsupportedOperationException.
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    // Deleting an id that is not stored changes no rows and raises no error.
    @Override
    public void deleteByBookId(final int bookId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByBookId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        // The transaction opens after binding; only execution needs it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // Without this call, endTransaction rolls the delete back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after the transaction ends and inside finally, so the shared statement goes
            // back for reuse even when execution throws.
            __preparedStmtOfDeleteByBookId.release(_stmt);
        }
    }

    // Runs the delete once per item inside one transaction, so either all the given rows are
    // removed or, if any step throws, none are.
    @Override
    public void delete(final BookReadHistoryItem... items) {
        this.__db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfBookReadHistoryItem.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the matching row as a new object, or null when no row has this bookId.
    @Override
    public BookReadHistoryItem getByBookId(final int bookId) {
        final String _sql = "SELECT * FROM BookReadHistoryItem WHERE bookId = ?";
        // Takes a pooled query with one argument slot. The release in finally returns it to the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, bookId);
        this.__db.assertNotSuspendingTransaction();
        // The query runs on the calling thread. The cursor is closed in finally, whether mapping
        // succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by name, so the column order of SELECT * does not matter, and
            // a missing column throws here instead of reading the wrong slot.
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
            final int _cursorIndexOfBookCover = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCover");
            final int _cursorIndexOfChapterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterCount");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
            final int _cursorIndexOfDisplayOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOffset");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCopyrightName = CursorUtil.getColumnIndexOrThrow(_cursor, "copyrightName");
            final int _cursorIndexOfTips = CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
            final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "readCount");
            final int _cursorIndexOfPushState = CursorUtil.getColumnIndexOrThrow(_cursor, "pushState");
            final BookReadHistoryItem _result;
            // moveToFirst is false on an empty result, which leads to the null return. Any row
            // after the first would be ignored.
            if (_cursor.moveToFirst()) {
                _result = new BookReadHistoryItem();
                _result.bookId = _cursor.getInt(_cursorIndexOfBookId);
                // A NULL text column is checked first and gives a null field. The numeric columns
                // are read with getInt and no null check.
                if (_cursor.isNull(_cursorIndexOfBookName)) {
                    _result.bookName = null;
                } else {
                    _result.bookName = _cursor.getString(_cursorIndexOfBookName);
                }
                if (_cursor.isNull(_cursorIndexOfBookCover)) {
                    _result.bookCover = null;
                } else {
                    _result.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                }
                _result.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
                _result.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                _result.displayOffset = _cursor.getInt(_cursorIndexOfDisplayOffset);
                if (_cursor.isNull(_cursorIndexOfLastReadTime)) {
                    _result.lastReadTime = null;
                } else {
                    _result.lastReadTime = _cursor.getString(_cursorIndexOfLastReadTime);
                }
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _result.source = null;
                } else {
                    _result.source = _cursor.getString(_cursorIndexOfSource);
                }
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _result.author = null;
                } else {
                    _result.author = _cursor.getString(_cursorIndexOfAuthor);
                }
                if (_cursor.isNull(_cursorIndexOfCopyrightName)) {
                    _result.copyrightName = null;
                } else {
                    _result.copyrightName = _cursor.getString(_cursorIndexOfCopyrightName);
                }
                if (_cursor.isNull(_cursorIndexOfTips)) {
                    _result.tips = null;
                } else {
                    _result.tips = _cursor.getString(_cursorIndexOfTips);
                }
                _result.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                _result.pushState = _cursor.getInt(_cursorIndexOfPushState);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    // The SQL is built on every call because the number of placeholders depends on the list size.
    // For [4, 9, 12] the text ends in "in (?,?,?)", and the three ids bind to positions 1 to 3 in
    // list order.
    @Override
    public void deleteByBookIds(final ArrayList<Integer> bookIds) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM BookReadHistoryItem WHERE bookId in (");
        final int _inputSize = bookIds.size();
        // With an empty list no placeholders are appended, so the IN list is empty and no argument
        // is bound.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // This statement is compiled on every call rather than shared, because its text changes
        // with the list length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : bookIds) {
            // A null element binds SQL NULL. bookId IN (NULL) is never true, so that element
            // deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            // All the listed ids are removed by this one statement, inside a transaction like the
            // other writes.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Each item updates the row with its own bookId, all in one transaction. Items with no stored
    // row change nothing, and an abort on any item rolls back the whole call.
    @Override
    public void update(final BookReadHistoryItem... items) {
        this.__db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfBookReadHistoryItem.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Changes only pushState and leaves the other columns as stored. An unknown bookId changes no
    // row.
    @Override
    public void updatePushState(final int pushState, final int bookId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdatePushState.acquire();
        int _argIndex = 1;
        // The arguments come in the interface's order (value, bookId), which is also the order of
        // the placeholders in the SQL.
        _stmt.bindLong(_argIndex, pushState);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, bookId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returned to the shared statement only after the transaction ends, mirroring
            // deleteByBookId.
            __preparedStmtOfUpdatePushState.release(_stmt);
        }
    }

    // The argument is compared with readCount. With stored readCounts of 1, 3 and 5 and an
    // argument of 2, only the rows with 3 and 5 qualify, and the one with the greatest
    // lastReadTime is returned. If no row qualifies, the result is null.
    @Override
    public BookReadHistoryItem getLastReadAfterChapter(final int chapterIndex) {
        // lastReadTime is written with bindString, so this descending order follows SQLite's
        // comparison of the stored values, not any parsed time.
        final String _sql = "SELECT * FROM BookReadHistoryItem where readCount > ? order by lastReadTime desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, chapterIndex);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
            final int _cursorIndexOfBookCover = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCover");
            final int _cursorIndexOfChapterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterCount");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
            final int _cursorIndexOfDisplayOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOffset");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCopyrightName = CursorUtil.getColumnIndexOrThrow(_cursor, "copyrightName");
            final int _cursorIndexOfTips = CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
            final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "readCount");
            final int _cursorIndexOfPushState = CursorUtil.getColumnIndexOrThrow(_cursor, "pushState");
            final BookReadHistoryItem _result;
            // limit 1 already keeps at most one row, so only the first position needs reading.
            if (_cursor.moveToFirst()) {
                _result = new BookReadHistoryItem();
                _result.bookId = _cursor.getInt(_cursorIndexOfBookId);
                if (_cursor.isNull(_cursorIndexOfBookName)) {
                    _result.bookName = null;
                } else {
                    _result.bookName = _cursor.getString(_cursorIndexOfBookName);
                }
                if (_cursor.isNull(_cursorIndexOfBookCover)) {
                    _result.bookCover = null;
                } else {
                    _result.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                }
                _result.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
                _result.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                _result.displayOffset = _cursor.getInt(_cursorIndexOfDisplayOffset);
                if (_cursor.isNull(_cursorIndexOfLastReadTime)) {
                    _result.lastReadTime = null;
                } else {
                    _result.lastReadTime = _cursor.getString(_cursorIndexOfLastReadTime);
                }
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _result.source = null;
                } else {
                    _result.source = _cursor.getString(_cursorIndexOfSource);
                }
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _result.author = null;
                } else {
                    _result.author = _cursor.getString(_cursorIndexOfAuthor);
                }
                if (_cursor.isNull(_cursorIndexOfCopyrightName)) {
                    _result.copyrightName = null;
                } else {
                    _result.copyrightName = _cursor.getString(_cursorIndexOfCopyrightName);
                }
                if (_cursor.isNull(_cursorIndexOfTips)) {
                    _result.tips = null;
                } else {
                    _result.tips = _cursor.getString(_cursorIndexOfTips);
                }
                _result.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                _result.pushState = _cursor.getInt(_cursorIndexOfPushState);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns at most maxCount rows, newest lastReadTime first. With five stored rows and maxCount
    // 3 it returns the top three. With 0 it returns an empty list, and because SQLite treats a
    // negative limit as no limit, a negative value returns every row.
    @Override
    public List<BookReadHistoryItem> getRecent(final int maxCount) {
        final String _sql = "SELECT * FROM BookReadHistoryItem order by lastReadTime desc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // maxCount fills the LIMIT placeholder, the only argument of this query.
        _statement.bindLong(_argIndex, maxCount);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
            final int _cursorIndexOfBookCover = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCover");
            final int _cursorIndexOfChapterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterCount");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
            final int _cursorIndexOfDisplayOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOffset");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCopyrightName = CursorUtil.getColumnIndexOrThrow(_cursor, "copyrightName");
            final int _cursorIndexOfTips = CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
            final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "readCount");
            final int _cursorIndexOfPushState = CursorUtil.getColumnIndexOrThrow(_cursor, "pushState");
            // Sized to the row count up front, so adding each row never has to grow the list.
            final List<BookReadHistoryItem> _result = new ArrayList<BookReadHistoryItem>(_cursor.getCount());
            // The cursor starts before the first row, so an empty result skips the loop and the
            // method returns an empty list, never null.
            while (_cursor.moveToNext()) {
                final BookReadHistoryItem _item;
                _item = new BookReadHistoryItem();
                _item.bookId = _cursor.getInt(_cursorIndexOfBookId);
                if (_cursor.isNull(_cursorIndexOfBookName)) {
                    _item.bookName = null;
                } else {
                    _item.bookName = _cursor.getString(_cursorIndexOfBookName);
                }
                if (_cursor.isNull(_cursorIndexOfBookCover)) {
                    _item.bookCover = null;
                } else {
                    _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                }
                _item.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
                _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                _item.displayOffset = _cursor.getInt(_cursorIndexOfDisplayOffset);
                if (_cursor.isNull(_cursorIndexOfLastReadTime)) {
                    _item.lastReadTime = null;
                } else {
                    _item.lastReadTime = _cursor.getString(_cursorIndexOfLastReadTime);
                }
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _item.source = null;
                } else {
                    _item.source = _cursor.getString(_cursorIndexOfSource);
                }
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _item.author = null;
                } else {
                    _item.author = _cursor.getString(_cursorIndexOfAuthor);
                }
                if (_cursor.isNull(_cursorIndexOfCopyrightName)) {
                    _item.copyrightName = null;
                } else {
                    _item.copyrightName = _cursor.getString(_cursorIndexOfCopyrightName);
                }
                if (_cursor.isNull(_cursorIndexOfTips)) {
                    _item.tips = null;
                } else {
                    _item.tips = _cursor.getString(_cursorIndexOfTips);
                }
                _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                _item.pushState = _cursor.getInt(_cursorIndexOfPushState);
                // Rows are appended in cursor order, which keeps the newest-first ordering from
                // the SQL.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // All items are written in one transaction, so if any insert throws, none of them remain. A
    // stored row that clashes on a unique constraint is replaced rather than rejected.
    @Override
    public void insert(final BookReadHistoryItem... items) {
        this.__db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBookReadHistoryItem.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Uses the same row mapping as getRecent, but with no limit and no arguments, so the pooled
    // query is taken with zero slots.
    @Override
    public List<BookReadHistoryItem> getAll() {
        final String _sql = "SELECT * FROM BookReadHistoryItem order by lastReadTime desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookName = CursorUtil.getColumnIndexOrThrow(_cursor, "bookName");
            final int _cursorIndexOfBookCover = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCover");
            final int _cursorIndexOfChapterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterCount");
            final int _cursorIndexOfChapterIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterIndex");
            final int _cursorIndexOfDisplayOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOffset");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCopyrightName = CursorUtil.getColumnIndexOrThrow(_cursor, "copyrightName");
            final int _cursorIndexOfTips = CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
            final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "readCount");
            final int _cursorIndexOfPushState = CursorUtil.getColumnIndexOrThrow(_cursor, "pushState");
            final List<BookReadHistoryItem> _result = new ArrayList<BookReadHistoryItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BookReadHistoryItem _item;
                _item = new BookReadHistoryItem();
                _item.bookId = _cursor.getInt(_cursorIndexOfBookId);
                if (_cursor.isNull(_cursorIndexOfBookName)) {
                    _item.bookName = null;
                } else {
                    _item.bookName = _cursor.getString(_cursorIndexOfBookName);
                }
                if (_cursor.isNull(_cursorIndexOfBookCover)) {
                    _item.bookCover = null;
                } else {
                    _item.bookCover = _cursor.getString(_cursorIndexOfBookCover);
                }
                _item.chapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
                _item.chapterIndex = _cursor.getInt(_cursorIndexOfChapterIndex);
                _item.displayOffset = _cursor.getInt(_cursorIndexOfDisplayOffset);
                if (_cursor.isNull(_cursorIndexOfLastReadTime)) {
                    _item.lastReadTime = null;
                } else {
                    _item.lastReadTime = _cursor.getString(_cursorIndexOfLastReadTime);
                }
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _item.source = null;
                } else {
                    _item.source = _cursor.getString(_cursorIndexOfSource);
                }
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _item.author = null;
                } else {
                    _item.author = _cursor.getString(_cursorIndexOfAuthor);
                }
                if (_cursor.isNull(_cursorIndexOfCopyrightName)) {
                    _item.copyrightName = null;
                } else {
                    _item.copyrightName = _cursor.getString(_cursorIndexOfCopyrightName);
                }
                if (_cursor.isNull(_cursorIndexOfTips)) {
                    _item.tips = null;
                } else {
                    _item.tips = _cursor.getString(_cursorIndexOfTips);
                }
                _item.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                _item.pushState = _cursor.getInt(_cursorIndexOfPushState);
                _result.add(_item);
            }
            // An empty table gives an empty list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
