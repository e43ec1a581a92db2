package com.evveza.data.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evveza.data.database.dao.BookReadHistoryDao;
import com.evveza.data.database.dao.BookReadHistoryDaoImpl;
import com.evveza.data.database.dao.BookShelfDeleteDao;
import com.evveza.data.database.dao.BookShelfDeleteDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database implementation in the shape room-compiler 2.6.1 generates, written by hand because
 * the build runs no annotation processing. Version 3 holds the tables of AppDatabase's entities
 * with the schema its migrations produce.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    private static final String IDENTITY_HASH = "4d7e0c2b9a1f5e36c8b0d2f4a6e8c1b3";
    private static final String LEGACY_HASH = "8e1f3a5c7b9d2e4f6a8c0b1d3e5f7a9c";

    private volatile BookReadHistoryDao _bookReadHistoryDao;

    private volatile BookShelfDeleteDao _bookShelfDeleteDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `BookReadHistoryItem` (`bookId` INTEGER NOT NULL, `bookName` TEXT, `bookCover` TEXT, `chapterCount` INTEGER NOT NULL, `chapterIndex` INTEGER NOT NULL, `displayOffset` INTEGER NOT NULL, `lastReadTime` TEXT, `source` TEXT, `author` TEXT, `copyrightName` TEXT, `tips` TEXT, `readCount` INTEGER NOT NULL, `pushState` INTEGER NOT NULL, PRIMARY KEY(`bookId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `BookShelfDeleteItem` (`bookId` INTEGER NOT NULL, PRIMARY KEY(`bookId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `BookReadHistoryItem`");
                db.execSQL("DROP TABLE IF EXISTS `BookShelfDeleteItem`");
                final List<? extends Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsBookReadHistoryItem = new HashMap<String, TableInfo.Column>(13);
                _columnsBookReadHistoryItem.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("bookName", new TableInfo.Column("bookName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("bookCover", new TableInfo.Column("bookCover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("chapterCount", new TableInfo.Column("chapterCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("chapterIndex", new TableInfo.Column("chapterIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("displayOffset", new TableInfo.Column("displayOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("lastReadTime", new TableInfo.Column("lastReadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("copyrightName", new TableInfo.Column("copyrightName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("tips", new TableInfo.Column("tips", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("readCount", new TableInfo.Column("readCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBookReadHistoryItem.put("pushState", new TableInfo.Column("pushState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookReadHistoryItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookReadHistoryItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBookReadHistoryItem = new TableInfo("BookReadHistoryItem", _columnsBookReadHistoryItem, _foreignKeysBookReadHistoryItem, _indicesBookReadHistoryItem);
                final TableInfo _existingBookReadHistoryItem = TableInfo.read(db, "BookReadHistoryItem");
                if (!_infoBookReadHistoryItem.equals(_existingBookReadHistoryItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "BookReadHistoryItem(com.evveza.data.database.model.BookReadHistoryItem).\n"
                            + " Expected:\n" + _infoBookReadHistoryItem + "\n"
                            + " Found:\n" + _existingBookReadHistoryItem);
                }
                final HashMap<String, TableInfo.Column> _columnsBookShelfDeleteItem = new HashMap<String, TableInfo.Column>(1);
                _columnsBookShelfDeleteItem.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookShelfDeleteItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookShelfDeleteItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBookShelfDeleteItem = new TableInfo("BookShelfDeleteItem", _columnsBookShelfDeleteItem, _foreignKeysBookShelfDeleteItem, _indicesBookShelfDeleteItem);
                final TableInfo _existingBookShelfDeleteItem = TableInfo.read(db, "BookShelfDeleteItem");
                if (!_infoBookShelfDeleteItem.equals(_existingBookShelfDeleteItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "BookShelfDeleteItem(com.evveza.data.database.model.BookShelfDeleteItem).\n"
                            + " Expected:\n" + _infoBookShelfDeleteItem + "\n"
                            + " Found:\n" + _existingBookShelfDeleteItem);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, LEGACY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BookReadHistoryItem", "BookShelfDeleteItem");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `BookReadHistoryItem`");
            _db.execSQL("DELETE FROM `BookShelfDeleteItem`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(BookReadHistoryDao.class, BookReadHistoryDaoImpl.emptyClassList());
        _typeConvertersMap.put(BookShelfDeleteDao.class, BookShelfDeleteDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    protected BookReadHistoryDao bookReadHistoryDao() {
        if (_bookReadHistoryDao != null) {
            return _bookReadHistoryDao;
        } else {
            synchronized (this) {
                if (_bookReadHistoryDao == null) {
                    _bookReadHistoryDao = new BookReadHistoryDaoImpl(this);
                }
                return _bookReadHistoryDao;
            }
        }
    }

    @Override
    protected BookShelfDeleteDao bookShelfDeleteDao() {
        if (_bookShelfDeleteDao != null) {
            return _bookShelfDeleteDao;
        } else {
            synchronized (this) {
                if (_bookShelfDeleteDao == null) {
                    _bookShelfDeleteDao = new BookShelfDeleteDaoImpl(this);
                }
                return _bookShelfDeleteDao;
            }
        }
    }
}
