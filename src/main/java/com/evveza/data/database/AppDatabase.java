/*
 * Opens one shared Room database file, "yy_database.db", on a worker thread, moves two kinds of
 * older stored data into its tables, and closes it again once it is unused. getInstance builds or
 * reuses the instance under the class lock, then replaces the close task, whose lambda shuts the
 * database only if it is still the same instance. Each DAO getter runs its data move under a lock
 * on the DAO before returning it, so moved rows are in place before the caller queries through
 * that DAO.
 */
package com.evveza.data.database;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.ec.e8_2;
import com.lrz.coroutine.ec.ee;
import com.lrz.multi.MultiData;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;
import com.evveza.data.conf.DatabaseConf;
import com.evveza.data.database.dao.BookReadHistoryDao;
import com.evveza.data.database.dao.BookShelfDeleteDao;
import com.evveza.data.database.exception.WrongThreadException;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.data.database.model.BookShelfDeleteItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/*
Android Room 数据库：管理查询、添加和更新操作
版本升级并不会导致数据丢失，重新卸载安装才会

数据库支持操作
1.阅读历史         BookReadHistoryItem
 */
@Database(entities = {BookReadHistoryItem.class, BookShelfDeleteItem.class},
        version = 3, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String TAG_DATABASE = "Database";
    // 30 * 1000 gives 30000 ms, passed along with the close lambda in scheduleClose.
    private static final int CLOSE_DELAY_MS = 30 * 1000;
    // Volatile because getInstance returns this field after leaving the synchronized block.
    private static volatile AppDatabase instance;
    private static volatile ee closeTask;
    // Hash of the instance that was current when it was opened. It is read and written only under
    // the AppDatabase.class lock, which lets a close lambda tell whether its database has since
    // been replaced.
    private static int instanceHash;

    protected abstract BookReadHistoryDao bookReadHistoryDao();

    // Copies read history from an older cache, reached by reflection, into the Room table. The
    // done flag is set only after a successful copy. If any reflective step throws, the error is
    // logged and the move runs again on the next getBookReadHistoryDao call.
    private void moveReadHistoryToTable() {
        try {
            if (MultiData.INSTANCE.get(DatabaseConf.class).isReadHistoryMoved())
                return;

            // 通过反射读取旧缓存中的阅读历史
            Class<?> cacheClass = Class.forName("com.evveza.adreader.ee.e8.e8");
            Method getInstance = cacheClass.getMethod("getInstance");
            Object cacheInstance = getInstance.invoke(null);
            Method loadData = cacheClass.getMethod("loadData", List.class, Class.class); // 方法参数类型列表
            ArrayList<BookReadHistoryItem> list = new ArrayList<>();
            // 调用方法
            loadData.invoke(cacheInstance, list, BookReadHistoryItem.class);
            // Because insert uses REPLACE, cached rows that clash with existing ones overwrite
            // them.
            if (list.size() > 0) {
                bookReadHistoryDao().insert(list.toArray(new BookReadHistoryItem[]{}));
                YYLog.logD("Database", "move up table 'BookReadHistoryItem' success!");
            }
            MultiData.INSTANCE.get(DatabaseConf.class).setReadHistoryMoved(true);
        } catch (Exception e) {
            YYLog.logE("Database", "move BookReadHistoryItem table error");
        }
    }

    // Turns the "|"-separated ids stored under "removed_bookid" into BookShelfDeleteItem rows,
    // then empties the key so later calls stop at the emptiness check. Example: "12|ab||34"
    // inserts 12 and 34, while "ab" fails isDigitsOnly and the empty piece is skipped.
    private void moveRemovedBookIdsToTable() {
        String removedBookId = DefaultKV.getInstance(Util.getApp()).getValue("removed_bookid", "");
        if (TextUtils.isEmpty(removedBookId)) return;
        String[] split = removedBookId.split("\\|");
        // A value made only of separators, such as "||", splits to an empty array because trailing
        // empty strings are dropped, so the method returns without clearing the key.
        if (split.length <= 0) return;
        for (String bookId : split) {
            if (!TextUtils.isEmpty(bookId) && TextUtils.isDigitsOnly(bookId)) {
                BookShelfDeleteItem item = new BookShelfDeleteItem();
                item.bookId = Integer.parseInt(bookId);
                bookShelfDeleteDao().insert(item);
            }
        }
        DefaultKV.getInstance(Util.getApp()).putValue("removed_bookid", "");
    }

    // Replaces closeTask with a new one built from the close lambda and CLOSE_DELAY_MS. Being
    // static synchronized, it holds the same lock that the lambda and getInstance take.
    static synchronized void scheduleClose(final int instanceCode) {
        closeTask = e8_2.ea(Dispatcher.IO, () -> {
            synchronized (AppDatabase.class) {
                // A task created for an earlier instance carries a stale instanceCode, so it
                // cannot close a database opened later.
                if (instanceCode == instanceHash && instance != null && instance.isOpen()) {
                    instance.close();
                    instance = null;
                    YYLog.logE(TAG_DATABASE, "closed");
                }
                closeTask = null;
            }
        }, CLOSE_DELAY_MS);
    }

    public static AppDatabase getInstance() {
        // Calls from the main thread throw WrongThreadException before any lock is taken.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new WrongThreadException("AppDatabase can not called in main thread！");
        }
        synchronized (AppDatabase.class) {
            if (instance == null) {
                instance = Room.databaseBuilder(Util.getApp(), AppDatabase.class, "yy_database.db")
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                        .build();
                instanceHash = instance.hashCode();
                YYLog.logE(TAG_DATABASE, "open");
            }
            // Any pending closeTask is passed to e0 and dropped before a new one is made, so each
            // call restarts the close wait and at most one task is stored.
            if (closeTask != null) {
                closeTask.e0();
                closeTask = null;
            }
            scheduleClose(instanceHash);
        }
        return instance;
    }

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // DEFAULT 1 gives every row that existed before version 2 a pushState of 1, which
            // satisfies NOT NULL.
            database.execSQL(
                    "ALTER TABLE `BookReadHistoryItem` ADD COLUMN `pushState` INTEGER NOT NULL DEFAULT 1");
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Takes version 2 files to version 3. Together with MIGRATION_1_2, Room can step a
            // version 1 file through both changes.
            database.execSQL(
                    "CREATE TABLE `BookShelfDeleteItem` (`bookId` INTEGER NOT NULL, PRIMARY KEY(`bookId`))");
        }
    };

    /**
     * 获取阅读历史表
     */
    public BookReadHistoryDao getBookReadHistoryDao() {
        BookReadHistoryDao dao = bookReadHistoryDao();
        // Locking on the returned DAO serializes callers that get the same DAO object, so the flag
        // check and the insert do not run concurrently for them.
        synchronized (dao) {
            moveReadHistoryToTable();
            return dao;
        }
    }

    protected abstract BookShelfDeleteDao bookShelfDeleteDao();

    public BookShelfDeleteDao getBookShelfDeleteDao() {
        BookShelfDeleteDao dao = bookShelfDeleteDao();
        // The move runs on every call and returns at once when the stored key is empty.
        synchronized (dao) {
            moveRemovedBookIdsToTable();
            return dao;
        }
    }
}
