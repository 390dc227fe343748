/*
 * Opens and caches one SQLiteDatabase stored under the external storage root in mdm_database, or
 * in memory when no name is given. getWritableDatabase opens or creates the file and compares its
 * stored version with the configured one. On a mismatch it runs onCreate or onUpgrade and then
 * records the new version, all in one transaction, and calls onOpen last. getReadableDatabase
 * returns the cached handle or tries the writable path first, and falls back to a read-only open
 * only when that throws SQLiteException. Every public method is synchronized on the helper, and
 * isInitializing stops the subclass callbacks from re-entering open or close.
 */
package mdm.plugin.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.SDCardUtil;

/**
 * SQLiteOpenHelper的副本，数据库存储在SDcard的mdm_database目录下面
 */
public abstract class SDSQLiteOpenHelper {
    private static final String TAG = SDSQLiteOpenHelper.class
            .getSimpleName();
    private static final String DATA_BASE_PATH = "mdm_database";
    private final Context mContext;
    private final String databaseName;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int databaseVersion;
    private SQLiteDatabase mDatabase = null;
    private boolean isInitializing = false;

    /**
     * 创建或者打开一个可读写的数据库，数据库文件存放在SDcard的mdm_database目录下面
     *
     * @param context       上下文对象
     * @param name          数据库文件名称
     * @param factory       游标工厂
     * @param version       数据库版本号
     */
    public SDSQLiteOpenHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        // Version 0 is what a freshly created file reports, and getWritableDatabase uses it to
        // choose onCreate, so a configured version below 1 could never be told apart from a new
        // database.
        if (version < 1) {
            throw new IllegalArgumentException("数据库版本不能低于1");
        }
        mContext = context;
        databaseName = name;
        mFactory = factory;
        databaseVersion = version;
    }

    /**
     * 创建或者打开一个可读写的数据库，如果数据库文件不存在，则会创建一个新的数据库。
     * 新建数据库时会调用onCreate()，版本更替则会调用onUpgrade()方法
     *
     * @return 一个可读写的数据库对象
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        // A cached handle that is read-only is not returned here: a writable one is opened, and
        // the old handle is closed once that succeeds.
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase;
        }
        // isInitializing is true while onCreate, onUpgrade and onOpen run, so calling either
        // getter from those callbacks fails here instead of recursing.
        if (isInitializing) {
            throw new IllegalStateException(
                    "getWritableDatabase called recursively");
        }
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            isInitializing = true;
            // With no file name, SQLiteDatabase.create(null) gives an in-memory database that is
            // lost when it is closed.
            if (databaseName == null) {
                db = SQLiteDatabase.create(null);
            } else {
                // The file lives under the external storage root in mdm_database;
                // openOrCreateDatabase does not create missing directories, so that folder is
                // created first.
                String path = getDatabasePath(databaseName);
                new File(path).getParentFile().mkdirs();
                db = SQLiteDatabase.openOrCreateDatabase(path, mFactory);
            }
            int version = db.getVersion();
            // Example: the file stores 2 and the helper was built with 3, so onUpgrade(db, 2, 3)
            // runs and then setVersion(3). A stored 3 with a configured 2 also reaches onUpgrade,
            // as (db, 3, 2).
            if (version != databaseVersion) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, databaseVersion);
                    }
                    // The version is written inside the same transaction as the schema callback,
                    // so if onCreate or onUpgrade throws, the schema changes and the version
                    // number are both left uncommitted.
                    db.setVersion(databaseVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            // onOpen runs after the transaction has ended, so it always sees the committed
            // version.
            onOpen(db);
            success = true;
            return db;
        } finally {
            // On success the previous cached handle is closed, ignoring any error from that close,
            // and then replaced. On failure the new handle is closed and the cache is left
            // untouched.
            isInitializing = false;
            if (success) {
                try {
                    if (mDatabase != null) {
                        mDatabase.close();
                    }
                } catch (Exception e) {
                }
                mDatabase = db;
            } else {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 创建或者打开一个数据库，能以可写方式打开则像getWritableDatabase()一样返回；否则以只读方式打开数据库。
     *
     * @return 一个可读写或只读的数据库对象
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Any open cached handle is returned, read-only or not.
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }
        if (isInitializing) {
            throw new IllegalStateException(
                    "getReadableDatabase called recursively");
        }
        // Only SQLiteException is caught and logged before falling back to read-only; other
        // exceptions from the writable attempt reach the caller.
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtil.e(TAG, "不能打开只读数据库为可写", e);
        }
        SQLiteDatabase db = null;
        try {
            isInitializing = true;
            // Same path as the writable open, so a database that exists only in memory has no file
            // here to open read-only.
            String path = getDatabasePath(databaseName);
            db = SQLiteDatabase.openDatabase(path, mFactory,
                    SQLiteDatabase.OPEN_READONLY);
            // onCreate and onUpgrade cannot run on a read-only handle, so a version mismatch
            // fails. The finally block then closes db because it was never stored in mDatabase.
            if (db.getVersion() != databaseVersion) {
                throw new SQLiteException("不能将只读数据库升级版本");
            }
            onOpen(db);
            LogUtil.i(path, "打开数据库：" + databaseName + " 只读模式");
            mDatabase = db;
        } finally {
            isInitializing = false;
            // db differs from mDatabase only when the open succeeded but a later step threw, so a
            // handle that was cached stays open.
            if (db != null && db != mDatabase) {
                db.close();
            }
        }
        return mDatabase;
    }

    /**
     * 关闭所有打开的数据库对象
     */
    public synchronized void close() {
        // Closing while isInitializing is set, for example from inside onCreate, would close the
        // handle the open path is still using.
        if (isInitializing) {
            throw new IllegalStateException("初始化过程中关闭数据库异常");
        }
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    /**
     * 当数据库创建时会调用，当你需要执行创建数据库表时，需要实现这个抽象方法
     *
     * @param db 数据库对象
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * 当数据库升级时会调用，具体实现需要依赖业务场景
     *
     * @param db         数据库对象
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
                                   int newVersion);

    /**
     * 当数据库打开时会调用，默认不做任何处理
     *
     * @param db 数据库对象
     */
    public void onOpen(SQLiteDatabase db) {

    }

    /**
     * 获取数据库路径
     *
     * @param databaseName 数据库文件名称
     * @return 数据库路径
     */
    private String getDatabasePath(String databaseName) {
        // Example: the name app.db gives the external storage root followed by
        // /mdm_database/app.db.
        return new StringBuilder(SDCardUtil.getSDCardDir())
                .append(File.separator).append(DATA_BASE_PATH)
                .append(File.separator).append(databaseName).toString();
    }
}
